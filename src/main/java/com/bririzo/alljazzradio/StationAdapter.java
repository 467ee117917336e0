package com.bririzo.alljazzradio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * List adapter for stations. Edits such as favorite toggles change the Station objects in the list
 * passed in.
 */
public class StationAdapter extends BaseAdapter {
    // Использовать массив в качестве источника данных
    ArrayList<Station> stations;
    // Контекст приложения для получения Layout Inflater
    Context context;
    LayoutInflater inflater;

    // Передаем в конструктор контекст и массив с данными
    StationAdapter(Context context, ArrayList<Station> stations) {
        this.context = context;
        this.stations = stations;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Возвращает количество станций в списке
    @Override
    public int getCount() {
         return stations.size();
    }

    // Возвращает станцию по её позиции в списке (int position)
    @Override
    public Object getItem(int position) {
         return stations.get(position);
    }

    // Идентификатором элемента служит его позиция
    @Override
    public long getItemId(int position) {
         // The position is the id, so ids change when the list is reordered.
         return position;
    }
	
    Station getStation(int position) {
         return ((Station) getItem(position));
    }
	
    /**
     * Returns a new list of favorites in their original order; it is empty when there are none.
     */
    ArrayList<Station> getFavorites() {
	     ArrayList<Station> favoriteList = new ArrayList<>();
	     for(Station station:stations)
		   if(station.favorite)
		   	favoriteList.add(station);	   
	     return favoriteList;
	}

	@Override
      public View getView(int position, View view, ViewGroup parent) 
        {
         if (view == null) 
         {
          // Если View не переиспользуется
          // Здесь задаем, какой элемент будет в списке
          view = inflater.inflate(R.layout.my_list_item, parent, false);
         }
         // Получаем информацию о запрашиваемой строке списка, т.е. о станции
         final Station station = getStation(position);
         // Заносим информацию на табло
         TextView nameTextView = (TextView) view.findViewById(R.id.textView11);
		 // Numbering starts at 1, giving rows like "1.Name".
		 nameTextView.setText(String.valueOf(position+1)+"."+station.name);
		 final ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
          // Set again on each bind, so a recycled row always acts on its current station.
          imageView.setOnClickListener(new View.OnClickListener()
		 {
            @Override
            public void onClick(View v)
            {
				// Counted before the toggle, so count>14 means 15 favorites already exist. Turning
				// a 16th on is reverted; turning one off is always allowed.
				int count=0;
			    for(Station station:stations)
			     if(station.favorite)
				  count++;
					 
			    station.favorite=!station.favorite;
                
				if(count>14 && station.favorite==true)
				{
			      station.favorite=false; 
				  Toast message = Toast.makeText(v.getContext(),"Max 15 favorites!", Toast.LENGTH_LONG);
                  message.setGravity(Gravity.CENTER, 0, 0);
				  message.show();
			    }
				
				if(station.favorite==true)
                 imageView.setImageResource(R.drawable.star_on);
                else
				 imageView.setImageResource(R.drawable.star_off);
            }
       });
	   
	   // The star is drawn from the model, because a recycled view may show the previous station's
	   // star.
	   if(station.favorite)
	    imageView.setImageResource(R.drawable.star_on);
	   else
		imageView.setImageResource(R.drawable.star_off);
	  	 
	    return view;
     }
}
