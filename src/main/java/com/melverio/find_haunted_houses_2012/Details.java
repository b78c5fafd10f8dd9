/*
 * Shows one listing's name, clickable info text, description, address and a star when it is
 * featured. Its three buttons open the point view, open a web link found in the info text, and ask
 * for directions from the last known location. Both the listing and the start point are read from
 * static fields of FindHauntedHousesActivity, which that screen must have filled first.
 */
package com.melverio.find_haunted_houses_2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the entry of FindHauntedHousesActivity.liststores at the "index" extra. The index must be
 * a position in the list currently shown; without a list the screen closes.
 */
public class Details extends Activity {
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		 // Kept so the click listeners below can build intents.
		 context=this;
		final int index=this.getIntent().getExtras().getInt("index");
		// After the process was restarted there is no list: go back to the search.
		if(FindHauntedHousesActivity.liststores==null){ finish(); return; }
		
		final store s=FindHauntedHousesActivity.liststores.get(index);
		TextView t1=(TextView) findViewById(R.id.textView1);
		TextView t2=(TextView) findViewById(R.id.textView2);
		TextView t3=(TextView) findViewById(R.id.textView3);
		TextView t4=(TextView) findViewById(R.id.textView4);
		t1.setText(s.name);
		SpannableString s2 = new SpannableString(s.info);
        // Turns web addresses in the info text into links; the movement method set below makes
        // them respond to taps.
        Linkify.addLinks(s2, Linkify.WEB_URLS);
           t2.setText(s2);
           t2.setMovementMethod(LinkMovementMethod.getInstance());
		Button b1=(Button) findViewById(R.id.button1);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the same index, so the next screen refers to the same list entry.
				Intent intent=new Intent(context, ViewPoint.class);
				intent.putExtra("index", index);
				startActivity(intent);
			}
		});

		Button b2=(Button) findViewById(R.id.button2);
		if(s.info!=null &&(
				(s.info.toLowerCase()).contains("visit www.")||
				(s.info.toLowerCase()).contains("visit http://")
				)
				)
		{
			String URL=null;
			try
			{if((s.info.toLowerCase()).contains("visit www."))
				URL="http://"+s.info.substring( (s.info.toLowerCase().indexOf("visit www.")+6) );
			if((s.info.toLowerCase()).contains("visit http://"))
				URL=s.info.substring( (s.info.toLowerCase().indexOf("visit http://")+6) );
			}catch (Exception e) {
			e.printStackTrace();
			}
			// cut the link at the first space, if any text follows it
			int end=URL.indexOf(" ");
			if(end>=0) URL= URL.substring(0,end);
			// A final copy is needed so the anonymous listener can capture it.
			final String URL2=URL;
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(URL2));
				startActivity(i);	
			}
		});
		}else b2.setVisibility(View.GONE);
		
		Button b3=(Button) findViewById(R.id.button3);
		b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set either by a GPS fix or by a looked-up zipcode.
				Location last=FindHauntedHousesActivity.lastlocation;
				Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps?saddr="+last.getLatitude()+","+last.getLongitude()+"&daddr="+s.latitude+","+s.longitude));
				 startActivity(navigation);
			}
		});
		
		ImageView img=(ImageView) this.findViewById(R.id.imageView1);
		if(!s.featured){
			img.setVisibility(View.GONE);
		}
		t3.setText(s.description);
		t4.setText(s.street+", "+s.city+", "+s.state+"\nzipcode:\t"+s.zipcode);
	}

}
