/*
 * Shows one question page of a scoring survey as a single-choice list. onCreateView reads the
 * question, the page index, the page count and the user object from the fragment arguments, then
 * onLoadScoreDataSet turns them into list entries for ScoreDetailAdapter. Type 1 questions get one
 * fixed entry, while other questions get one entry per ";"-separated mark. The page whose index is
 * the last one also gets a type-2 entry.
 */
package com.elvaria.angelassistant.plugins.scorevote.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.scorevote.adapter.ScoreDetailAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradeUserVO;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnTminfo;
import com.elvaria.angelassistant.plugins.scorevote.bean.ScoreDetailEntity;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailFragment extends Fragment {
	private ScoreDetailAdapter adapter;
	/**
	 * Zero-based page index taken from the "fragments" argument; it is compared with pager to find
	 * the last page.
	 */
	private int position;
	private TextView title;
	private Activity activity = null;
	private List<ScoreDetailEntity> lsScoreDetailEntities = null;
	private MyListView score_listview;
	private GradnTminfo gradnTminfo;
	/**
	 * marks and gdes are parallel arrays, so index i of one pairs with index i of the other; they
	 * are filled only when both source strings are non-null.
	 */
	private String[] marks;
	private String[] gdes;
	private int type;
	/**
	 * Total page count, taken from the "listSize" argument.
	 */
	private int pager;
	private GradeUserVO gradeUserVO;

	public static ScoreDetailFragment newInstance() {
		return new ScoreDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.activity_score_pager1, null);
		score_listview = (MyListView) newsLayout
				.findViewById(R.id.score_listview);

		title = (TextView) newsLayout.findViewById(R.id.score_topic);

		score_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type");
			position = args.getInt("fragments");
			gradnTminfo = (GradnTminfo) args.getSerializable("GradnTminfo");
			pager = args.getInt("listSize");
			gradeUserVO = (GradeUserVO) args.getSerializable("GradeUserVO");
			// Writes to a static shared field, so the page fragment that ran this last decides the
			// value.
			Constants.gradeUserVO = gradeUserVO;
			if (gradnTminfo.getGmark() != null && gradnTminfo.getGdes() != null) {
				marks = gradnTminfo.getGmark().split(";");
				gdes = gradnTminfo.getGdes().split(";");
			}
			// Builds the entries only while the field is null or empty, so a recreated view reuses
			// an already built list.
			if (lsScoreDetailEntities == null || lsScoreDetailEntities.size() <= 0) {
				lsScoreDetailEntities = this.onLoadScoreDataSet(type, gradnTminfo.getGtId(), gradnTminfo.getHosGtid());
			}
			adapter = new ScoreDetailAdapter(lsScoreDetailEntities, activity);
			score_listview.setAdapter(adapter);
		}
		title.setText(gradnTminfo.getGcontent());
		return newsLayout;
	}

	/**
	 * For gmark "5;3;1" and gdes "Good;Fair;Poor", the loop yields three type-0 entries with
	 * fractions 5, 3 and 1. Integer.parseInt throws NumberFormatException on a non-numeric piece.
	 * The loop runs to marks.length, so gdes needs at least that many pieces.
	 */
	private List<ScoreDetailEntity> onLoadScoreDataSet(int type, long gtId, long hosGtId) {

		List<ScoreDetailEntity> lsScoreDetailEntities = new ArrayList<ScoreDetailEntity>();
		ScoreDetailEntity entity = null;

		if (type == 1) {
			entity = new ScoreDetailEntity();
			entity.setFraction(1);
			entity.setOption("");
			entity.setType(1);
			entity.setGtId(gtId);
			entity.setHosGtid(hosGtId);
			lsScoreDetailEntities.add(entity);
		} else {
			for (int i = 0; i < marks.length; i++) {
				entity = new ScoreDetailEntity();
				entity.setFraction(Integer.parseInt(marks[i]));
				entity.setOption(gdes[i]);
				entity.setType(0);
				entity.setGtId(gtId);
				entity.setHosGtid(hosGtId);
				lsScoreDetailEntities.add(entity);
			}
		}
		// the last page gets an extra submit entry
		if (pager == (position + 1)) {
			entity = new ScoreDetailEntity();
			entity.setType(2);
			entity.setHosGtid(hosGtId);
			lsScoreDetailEntities.add(entity);
		}

		return lsScoreDetailEntities;
	}

}
