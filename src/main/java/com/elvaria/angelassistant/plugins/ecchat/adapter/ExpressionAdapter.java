/*
 * Supplies the rows for a grid or list of expressions, each identified by a name. setDataSet
 * stores the name list and the shared name-to-resource map from LocalConstants, then refreshes
 * through SuperAdapter. getItemViewType sorts each name into one of two row kinds by a substring
 * test. getView then uses StaticHolder or DynamicHolder to inflate, reuse and bind the row. Both
 * holders look the name up in the map and pass the resource id to a DynamicImageView. Until
 * setDataSet gets a non-null list, counts and items fall back to SuperAdapter, which reports zero
 * rows.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.view.DynamicImageView;

import java.util.List;
import java.util.Map;

/**
 * 表情适配器
 */
public class ExpressionAdapter extends SuperAdapter {

    /**
     * Taken as-is from LocalConstants.allExpressionKeyValue in setDataSet; the holders read it
     * each time a row is bound, not when the row is created.
     */
    public Map<String, Integer> expressionMap = null;
    public List<String> lsExpressionNames = null;
    
    
    public ExpressionAdapter(Context context) {
        super(context);
    }
    
    public void  setDataSet(List<String> lsExpressionNames) {
        // A null list is ignored, so the previous names stay in place and no refresh is sent.
        if(lsExpressionNames == null) {
            return;
        }
        this.lsExpressionNames = lsExpressionNames;
        this.expressionMap = LocalConstants.allExpressionKeyValue;
        // SuperAdapter.setDataSet only calls notifyDataSetChanged, so the list asks for count and
        // views again.
        super.setDataSet();
    }
    
    @Override
    public int getCount() {
        return lsExpressionNames != null ? lsExpressionNames.size() : super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        return lsExpressionNames != null ? lsExpressionNames.get(position) : super.getItem(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        if(lsExpressionNames == null) {
            return -1;
        }
        // The "witcure_qq" test runs first, so a name containing both markers gets 0. For example,
        // "witcure_gif_03" gives 1, and a name with neither marker gives -1.
        int ExpType = -1 ;//0表示图片，1表示gif
        String name = lsExpressionNames.get(position);
        if(!TextUtils.isEmpty(name) && name.contains("witcure_qq")) {
            ExpType = 0;
        }else if(!TextUtils.isEmpty(name) && name.contains("witcure_gif")) {
            ExpType = 1;
        }
        return ExpType;
    }
    
    @Override
    public int getViewTypeCount() {
        // Two kinds, matching the codes 0 and 1 from getItemViewType, so the list hands back
        // recycled views only to rows of the same kind.
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int expType = getItemViewType(position);
        if(lsExpressionNames == null || expressionMap == null) {
            return null;
        }
        String expName = lsExpressionNames.get(position);
        // An empty name or a -1 kind produces no view at all.
        if(TextUtils.isEmpty(expName) || expType == -1 || expType > 2) {
            return null;
        }
        // A new view stores its holder in the tag; the binding switch below reads it back from
        // there.
        if(convertView == null) {
            switch (expType) {
                case 0:
                    StaticHolder staticHolder = new StaticHolder();
                    view = staticHolder.onIinitialledView(inflater, expName, position);
                    view.setTag(staticHolder);
                    break;
                case 1:
                    DynamicHolder dynamicHolder = new DynamicHolder();
                    view = dynamicHolder.onIinitialledView(inflater, expName, position);
                    view.setTag(dynamicHolder);
                    break;
                default:
                    break;
            }
        }else {
            switch (expType) {
                case 0:
                    // The cast depends on the recycled view having the same kind as this position,
                    // which the two view types arrange.
                    StaticHolder staticHolder = (StaticHolder) convertView.getTag();
                    staticHolder.onWipedData(position);
                    break;
                case 1:
                    DynamicHolder dynamicHolder = (DynamicHolder) convertView.getTag();
                    dynamicHolder.onWipedData(position);
                    break;
                default:
                    break;
            }
            view = convertView;
        }
        //更新数据
        switch (expType) {
            case 0:
                // Both fresh and recycled views reach here, so binding happens exactly once per
                // getView call.
                StaticHolder staticHolder = (StaticHolder) view.getTag();
                staticHolder.onInstalledDate(expName, position);
                break;
            case 1:
                DynamicHolder dynamicHolder = (DynamicHolder) view.getTag();
                dynamicHolder.onInstalledDate(expName, position);
                break;
            default:
                break;
        }
        return view;
    }
    
    /**
     * Inflates layout_listitem_expression. Apart from the layout and the view id, it binds exactly
     * like DynamicHolder.
     */
    class StaticHolder implements ViewReusability<String> {

        private DynamicImageView dynamicGifView = null;
                
        @Override
        public View onIinitialledView(LayoutInflater inflater, String entity, int position) {
            View convertView = inflater.inflate(R.layout.layout_listitem_expression, null);
            dynamicGifView = (DynamicImageView) convertView.findViewById(R.id.emote_item_iv_image);
            return convertView;
        }

        @Override
        public void onInstalledDate(String entity, int position) {
            // If the name is missing from the map or maps to null, nothing is set. A recycled view
            // then keeps the image of its previous row, because onWipedData does nothing.
            if(expressionMap != null && expressionMap.size() > 0 && expressionMap.containsKey(entity)) {
                Integer id = expressionMap.get(entity);
                if(id != null) {
                    // A NullPointerException thrown while loading the resource hides the image
                    // view instead of leaving a broken cell.
                    try {
                        synchronized (dynamicGifView) {
                            dynamicGifView.setMovieResource(id);
                            dynamicGifView.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        dynamicGifView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onWipedData(int position) {
        }
        
    }
    
    /**
     * Inflates layout_listitem_dynamic_expression and binds through its emote_item_gif_image view.
     */
    class DynamicHolder implements ViewReusability<String> {

        private DynamicImageView dynamicGifView = null;
        
        @Override
        public View onIinitialledView(LayoutInflater inflater, String entity, int position) {
            View convertView = inflater.inflate(R.layout.layout_listitem_dynamic_expression, null);
            dynamicGifView = (DynamicImageView) convertView.findViewById(R.id.emote_item_gif_image);
            return convertView;
        }

        @Override
        public void onInstalledDate(String entity, int position) {
            if(expressionMap != null && expressionMap.size() > 0 && expressionMap.containsKey(entity)) {
                Integer id = expressionMap.get(entity);
                if(id != null) {
                    try {
                        synchronized (dynamicGifView) {
                            dynamicGifView.setMovieResource(id);
                            dynamicGifView.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        dynamicGifView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onWipedData(int position) {
        }
        
    }
    
    /**
     * 根据表情名返回resource的id
     * @param imageName
     * @return
     */
    public int getResource(String imageName) {
        // Looks up a drawable by name inside the app's own package. getIdentifier returns 0 when
        // no such drawable exists, and getView never uses this lookup.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

}
