/*
 * Binds news entities to list rows with a title, source, date and picture. The picture is read
 * from the app's assets by name. When there is no name, or the asset cannot be opened, one of five
 * bundled news icons is chosen at random on each bind. Source and date are passed as format
 * arguments to the string resources news_sourse and news_date.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.NewsEntity;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsListAdapter extends BaseAdapter
{
    private Context context = null;

    /**
     * Starts as null, so the list shows no rows until setdata receives a non-empty list.
     */
    private List<NewsEntity> lsNewsEntities = null;

    private AssetManager assetManager = null;

    public NewsListAdapter(Context context)
    {
        super();
        this.context = context;
        assetManager = context.getAssets();

    }

    @Override
    public int getCount()
    {
        return lsNewsEntities != null ? lsNewsEntities.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return lsNewsEntities != null ? lsNewsEntities.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setdata(List<NewsEntity> lsNewsEntities)
    {
        // A null or empty list is ignored and the rows already shown stay, so this method cannot
        // clear the list.
        if (lsNewsEntities != null && lsNewsEntities.size() > 0)
        {
            this.lsNewsEntities = lsNewsEntities;
            notifyDataSetChanged();
        }

    }

    // 随机显示一张图片，如果有图片则显示文章图片
    int temp[] = {0, 1, 2, 3, 4};

    /**
     * temp only supplies the length 5 for the random pick; the chosen index then selects the icon
     * from drawables.
     */
    int[] drawables = {R.drawable.news_icon1, R.drawable.news_icon2, R.drawable.news_icon3, R.drawable.news_icon4, R.drawable.news_icon5};

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // A recycled view without a tag gets a freshly inflated row.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_listitem_news_hasimg, null);
            holder.itemlayout = (LinearLayout)convertView.findViewById(R.id.newsList_item_layout);
            holder.image = (ImageView)convertView.findViewById(R.id.health_img);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.health_name);
            holder.tvsourse = (TextView)convertView.findViewById(R.id.newsSource);
            holder.tvdate = (TextView)convertView.findViewById(R.id.newsDate);

            convertView.setTag(holder);
        }
        else
        {

            holder = (ViewHolder)convertView.getTag();
        }
        final NewsEntity entity = lsNewsEntities.get(position);
        InputStream inStream = null;
        String imgPath = entity.newsImgPath;
        if (imgPath != null && !imgPath.equals(""))// 加载最新资讯图片
        {
            try
            {
                // open throws IOException for a missing asset, and the catch then shows a random
                // icon instead.
                inStream = assetManager.open(imgPath + ".jpg");
                if (inStream != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                    if (null != bitmap)
                    {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setImageBitmap(bitmap);
                    }
                    else
                    {
                        holder.image.setVisibility(View.GONE);
                    }
                    inStream.close();
                }
                else
                {
                    // Math.random() is below 1, so index runs from 0 to 4. For example, 0.93 * 5 =
                    // 4.65 gives 4.
                    int index = (int)(Math.random() * temp.length);
                    holder.image.setBackgroundResource(drawables[index]);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                int index = (int)(Math.random() * temp.length);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(drawables[index]);
            }
        }
        else
        // 加载资讯默认的随机图片
        {
            // The icon is picked again on every bind, so a row may show a different icon after
            // scrolling away and back.
            int index = (int)(Math.random() * temp.length);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(drawables[index]);
        }

        holder.tvTitle.setText(entity.newsTitle);
        holder.tvsourse.setText(context.getString(R.string.news_sourse, entity.newsSource));

        // 日期
        String dateString = entity.newsDate;
        // newsDate must be epoch milliseconds as text, because a null or non-numeric value makes
        // parseLong throw NumberFormatException. Only the day part, yyyy-MM-dd, is shown.
        long time = Long.parseLong(dateString);
        Date date = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateText = format.format(date);
        holder.tvdate.setText(context.getString(R.string.news_date, dateText));

        return convertView;
    }

    class ViewHolder
    {
        LinearLayout itemlayout;

        ImageView image = null;

        TextView tvTitle = null;

        TextView tvsourse = null;

        TextView tvdate;

        boolean hasImage = false;
    }
}
