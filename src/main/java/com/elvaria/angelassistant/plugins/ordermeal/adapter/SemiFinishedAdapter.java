/*
 * Semi-finished dish list built on SuperMealAdapter. setDataSet installs the given cart before
 * handing the dishes to the inherited setDataSet, so the cart is in place when that call runs.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;

import java.util.List;

/**
 * 半成品菜品列表
 */
public class SemiFinishedAdapter extends SuperMealAdapter {

	public SemiFinishedAdapter(Activity context, FrameLayout cartlayout, ShoppingCart shopCart) {
		super(context, cartlayout, shopCart);
	}

	public void setDataSet(List<FoodDetail> lsFoodDetails, ShoppingCart shopCart) {
		this.shopCart = shopCart;
		setDataSet(lsFoodDetails);
	}
}
