package com.selmevo.heytaxi.taxista.controllers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Adapter to link an object in java to object in xml
 * The objects need to be set public
 * To fill the TextViews in the xml fill each variable that you want to use
 */
public final class ServicesLogAdapter extends BaseAdapter {
    private Context context;
    /** Resource id */
	private int layoutResId;  
    /**
     * Rows are filled from each item's public fields only.
     */
    private List items;
    

    public ServicesLogAdapter(Context context, List lista) {
      this.context = context;
      layoutResId = R.layout.services_log_row;
      this.items = lista;
    }
	
	/**
	 * Callers pass only ViewGroup instances; a plain View would throw ClassCastException.
	 */
	private static void collectChildren(View v, Queue<View> queue) {
		ViewGroup vg = (ViewGroup) v;
		for (int i = 0; i < vg.getChildCount(); i++)
			queue.add(vg.getChildAt(i));
	}
	    

    @Override
    public final int getCount() {
      return items.size();
    }

    @Override
    public final Object getItem(final int position) {
      return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
      // Every row reports id 0, so ids can't tell rows apart.
      return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
    	View view;
	      // A recycled row is reused; the layout is inflated only when none is passed.
	      if (convertView == null) {
		    LayoutInflater infl = LayoutInflater.from(context);
			view = infl.inflate(layoutResId, null);
	      } else {
		      view = convertView;
	      }
	      
			try
			{
				Object object = items.get(position);

		      	Field[] fields = object.getClass().getFields();
		      	for(Field field: fields) {
			      try {
			    	   	if (field.get(object) != null){
				      		// Hack to find the correct view to set the text value
					      	Object value = field.get(object);
					      	String valueStr = value.toString();
					      	String varName = field.getName();
					      	View target = null;
					      	Queue<View> queue = new LinkedList <View>();
					        queue.add(view); //add convertView's views
					        String id = null;
					        // Breadth-first search for the first non-group view whose resource
					        // entry name equals the field name; target ends null when nothing
					        // matches.
					        while (!queue.isEmpty()) {
					        	target = queue.poll();
				                if (target instanceof ViewGroup) {
				                	collectChildren(target, queue);
				                	continue;
				                }
				                id = null;
				                // Views without a positive id are skipped, since they have no
				                // entry name.
				                if(target.getId() > 0)
				                	id = view.getContext().getResources().getResourceEntryName(target.getId());
				                if (!TextUtil.isEmpty(id) && id.equals(varName)) 
				                	break;
				                target=null;
				            }
					        if (target != null && target instanceof TextView){
					        	((TextView)target).setText(valueStr);
					        } 
					      }
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		      	}
			}
			catch (Exception e)
			{
				Log.d(this.getClass().getName(), "Error trying to populate lista");
			}
	      
    	return view;
    }

}
