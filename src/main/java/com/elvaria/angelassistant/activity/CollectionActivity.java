/*
 * Lists the news items saved in the local collection database. A tap opens an item's detail, a
 * confirmed long press deletes one item, and the title bar button clears all of them. The
 * lsNewsEntities list is read by the click handlers, shrunk by the delete handler and replaced by
 * the clear action. All of these rely on the dao created in onCreate before any listener is
 * attached.
 */
package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.NewsListAdapter;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.database.dao.CollectionDao;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.dodola.waterfall.PullLoadListView;

import java.util.Collections;
import java.util.List;

public class CollectionActivity extends BaseActivity{
	private ListView plaListNews   = null;
	private List<NewsEntity> lsNewsEntities  = null;
	private NewsListAdapter newsListAdapter = null;
	private TextView common_titlebar_title;
	private boolean isrefresh               = false;
	private static final String TAG         = "CollectionActivity";
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

	    @Override
	    public String onRequestFailed(Throwable error, String content) {
	      return null;
	    }
	  };
	  private Button common_titlebar_assistant;
	  private CollectionDao dao = null;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		dao = new CollectionDao(this);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("我的收藏");
		common_titlebar_assistant = (Button)findViewById(R.id.common_titlebar_assistant);
		common_titlebar_assistant.setText("清空");
		common_titlebar_assistant.setVisibility(View.VISIBLE);
		plaListNews = (ListView) findViewById(R.id.base_listview);
		plaListNews.setPressed(true);
		// The query result is reversed in place before it goes to the adapter, so rows appear in
		// the opposite order from the one the DAO returns.
		lsNewsEntities = dao.query();
		Collections.reverse(lsNewsEntities);
		newsListAdapter = new NewsListAdapter(this);
		newsListAdapter.setdata(lsNewsEntities);
		plaListNews.setAdapter(newsListAdapter);
		plaListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take the first adapter positions, so the clicked position is
				// shifted back by the header count to index the data list; with 2 headers, a tap
				// at position 3 reads entry 1.
				int headerCount = plaListNews.getHeaderViewsCount();
				int positionctt = 0;
				if(headerCount > 0)
				{
					positionctt = position - headerCount;
				}else
				{
					positionctt = position;
				}
				
				NewsEntity entity = lsNewsEntities.get(positionctt);
				// Only entries with a non-null newsId open NewsDetailActivity, which gets that id
				// under the key newsId.
				if(entity != null && null != entity.newsId)
				{
					Intent intent = new Intent(CollectionActivity.this,NewsDetailActivity.class);
					intent.putExtra("newsId", entity.newsId);
					CollectionActivity.this.startActivity(intent);
				}
				
			}
		});
		
		
		plaListNews.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressLint({ "NewApi", "WrongViewCast" })
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				plaListNews.getHeaderViewsCount();
				deleteDlg = new Dialog(CollectionActivity.this);
				
				deleteDlg.setTitle("提示");
				// Touching outside the dialog cancels it without deleting anything.
				deleteDlg.setCanceledOnTouchOutside(true);
				View v = getLayoutInflater().inflate(R.layout.officepopupwindow,
						null);
				final Button cpBtn = (Button) v.findViewById(R.id.dialog_delete);
				cpBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is removed from the database by its id and then from the
						// in-memory list at the same position. The adapter is then notified so the
						// list redraws without it.
						int men_id = lsNewsEntities.get(position).id;
						dao.delete(men_id);
						lsNewsEntities.remove(position);
						newsListAdapter.notifyDataSetChanged();
						deleteDlg.dismiss();
					}
				});

				deleteDlg.setContentView(v);

				deleteDlg.show();

				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		
	}

	
	private Dialog deleteDlg = null;
	PopupWindow mPopupWindow;
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
	
	@Override
	public void onTitlebarAssistantOpt(View view) {
		// After every row is deleted, the list is queried again and a fresh adapter is installed.
		// The screen then shows whatever the DAO now returns rather than the old list.
		dao.deleteAll();
		lsNewsEntities = dao.query();
		newsListAdapter = new NewsListAdapter(this);
		newsListAdapter.setdata(lsNewsEntities);
		plaListNews.setAdapter(newsListAdapter);
	}
	
	

	private class ListRefreshLoadListener implements PullLoadListView.IXListViewListener {
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
  
    }
  }
}
