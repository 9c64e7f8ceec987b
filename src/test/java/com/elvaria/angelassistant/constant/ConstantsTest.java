package com.elvaria.angelassistant.constant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodCanguan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	@After
	public void forgetRestaurant() {
		Constants.canguan = null;
	}

	@Test
	public void mealsAreOrderableOnlyInsideTheRestaurantsWindows() {
		assertFalse("no restaurant yet", Constants.isInSaleTime(1));
		assertTrue("semi-finished food has no window", Constants.isInSaleTime(123));

		FoodCanguan canguan = new FoodCanguan();
		canguan.setCgBreakfastTime("bad, 00:00-23:59");
		canguan.setCgLunchTime("");
		canguan.setCgDinnerTime("abc");
		Constants.canguan = canguan;
		assertTrue(Constants.isInSaleTime(1));
		assertFalse(Constants.isInSaleTime(2));
		assertFalse(Constants.isInSaleTime(3));
	}
}
