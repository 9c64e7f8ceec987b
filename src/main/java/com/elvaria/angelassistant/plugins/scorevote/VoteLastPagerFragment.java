/*
 * Last page of a vote flow. It shows a list built from four fixed VoteDetailEntity rows and has a
 * submit button. Submit sends nothing to any server: it recolors the button text, shows a success
 * toast and finishes the hosting activity.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.scorevote.adapter.VoteDetailAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteDetailEntity;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteEntity;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.List;

public class VoteLastPagerFragment extends Fragment {
	private TextView submit;
	private Activity activity = null;
	private ListView voteListView;
	private VoteDetailAdapter voteDetailAdapter;
	private List<VoteDetailEntity> list = new ArrayList<VoteDetailEntity>();
	private TextView voteContent;
	private VoteEntity voteEntity;

	public VoteLastPagerFragment() {
	}

	public static VoteDetailFragment newInstance() {
		return new VoteDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.vote_detail_last_pager,
				null);
		voteContent = (TextView) newsLayout.findViewById(R.id.last_vote_detail_content);
		// The view is cast to the custom MyListView but stored as a plain ListView. The rest of
		// this class uses only the ListView API.
		voteListView = (MyListView) newsLayout.findViewById(R.id.last_vote_detail_listview);
		submit = (TextView) newsLayout
				.findViewById(R.id.last_vote_detail_commit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No request is made here; the success toast and finish happen right away on
				// click.
				submit.setTextColor(getResources().getColor(R.color.white));
				Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		});

		if (voteListView != null) {
			// Clearing first keeps a re-created view from appending a second set of rows to the
			// list field, which outlives the view.
			list.clear();
			// Builds exactly four rows whose voteId is their index 0 to 3 and whose text is a
			// fixed prefix plus that index.
			for (int i = 0; i < 4; i++) {
				VoteDetailEntity entity = new VoteDetailEntity();
				entity.setVoteContent("类型1"+ i);
				entity.setVoteId(i);
				list.add(entity);
			}
		
			if (list.size() > 0) {
				voteDetailAdapter = new VoteDetailAdapter(activity,
						list);
				voteListView.setAdapter(voteDetailAdapter);
			}
			return newsLayout;
		} else {

			return newsLayout;
		}
	}

}
