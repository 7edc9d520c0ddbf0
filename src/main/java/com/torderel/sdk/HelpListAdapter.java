/*
 * Supplies the help list, showing one row per title/content pair, each row a CheckBox for the
 * title and a TextView for the content. getView reuses row views through a ViewHolder stored as
 * the view's tag, and each row's CheckBox gets a ToggleVisibilityListener holding that row's
 * holder.
 */
package com.torderel.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

final class HelpListAdapter extends BaseAdapter {

    /**
     * The constructor keeps references to the caller's arrays.
     */
    private String[] contents;
    private Context context;
    private String[] titles;

    public HelpListAdapter(Context context,String[] titles,String[] contents){
        this.context=context;
        this.titles=titles;
        this.contents=contents;
    }

    @Override
    public final int getCount(){
        // The count is the shorter array's length, so no position indexes past either array; 5
        // titles and 3 contents give 3 rows.
        int l = titles.length;
        return (l <= contents.length) ? l : contents.length;
    }

    @Override
    public final Object getItem(int position){
        // Only the title is returned as the item.
        return titles[position];
    }

    @Override
    public final long getItemId(int position){
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
    	ViewHolder viewholder;
    	
        // A new row is inflated only when none is recycled; otherwise its holder comes back from
        // the tag.
        if(convertView==null){
          convertView = LayoutInflater.from(context).inflate(R.layout.help_list, null);
          viewholder=new ViewHolder();
          viewholder.checkBox=(CheckBox)convertView.findViewById(R.id.help_title);
          viewholder.textView=(TextView)convertView.findViewById(R.id.help_mess);
          viewholder.view=convertView.findViewById(R.id.help_msg_linear);
          convertView.setTag(viewholder);
        }else {
         viewholder=(ViewHolder)convertView.getTag();
        }
        viewholder.checkBox.setText(titles[position]);
        viewholder.textView.setText(contents[position]);
        
        // A fresh listener is set on every bind, replacing the one a recycled row held from its
        // earlier position.
        viewholder.checkBox.setOnClickListener(new ToggleVisibilityListener(this,viewholder));
        return convertView;
    }

}
