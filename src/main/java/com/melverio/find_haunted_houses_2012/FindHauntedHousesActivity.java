/*
 * Main screen: on a fresh start it prepares the listings and zipcode databases, asks for GPS fixes
 * and shows a wait spinner. If no fix arrives within 10 seconds, it offers zipcode entry or
 * another wait. The first GPS fix, or a zipcode that resolves to a position, builds the shown
 * list: featured listings within 100 miles come first, nearest first, followed by up to 100 of the
 * nearest remaining listings. The position and the list are kept in static fields, so Details
 * reads them and a recreated screen shows them again.
 */
package com.melverio.find_haunted_houses_2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FindHauntedHousesActivity extends Activity {
	/**
	 * Static so the location listener and the timeout dialog can dismiss it.
	 */
	public static ProgressDialog dlg;
	/**
	 * null means no position yet; it also gates list building, so only the first GPS fix builds a
	 * list.
	 */
	public static Location lastlocation;
	/**
	 * The list the screen shows; a row position is an index into it.
	 */
	public static List<store> liststores;
	public static DbHelper bbHelper;
	public static ZipcodeDbHelper zipbbHelper;
	public static Context context;
	/**
	 * Static, so once set it stays for the whole process.
	 */
	public static  LocationManager mlocManager;
	public static LocationListener mlocListener;
	private int mDay;
	private int mMonth;
	private int mYear;
	
	/**
	 * Request code that marks a result from the zipcode screen.
	 */
	final int ZIP_REQ = 1;  
	/**
	 * Seconds to wait for a fix before asking the user.
	 */
	final int WAIT_GPS = 10;	
	/**
	 * Runs the delayed timeout check on this thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set on a row click; nothing in this class reads it.
	 */
	public static int index;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK result from the zipcode screen.
		if (requestCode == ZIP_REQ) {
			if (resultCode == RESULT_OK) { 
	        	String zip=data.getExtras().getString("zip"); 
	        	Address ad=zipbbHelper.FindLocationByZip(zip);
	        	// When the zipcode lookup returns null, nothing changes.
	        	if(ad!=null){
	        	// Location takes a provider name, and the "lat,long" text serves as that name.
	        	// Setting lastlocation also stops the timeout from asking again and makes later
	        	// GPS fixes be ignored.
	        	lastlocation=new Location(ad.getLatitude()+","+ad.getLongitude());
	        	lastlocation.setLatitude(ad.getLatitude());
	        	lastlocation.setLongitude(ad.getLongitude());
	        	if(dlg.isShowing()) dlg.dismiss();
	    		List<store> listno=bbHelper.getListnonfeatured();
	    		List<store> list=bbHelper.getListfeatured();
	    		SORT(list,lastlocation);
	    		
	    		
	    		List<store> lists=new ArrayList<store>();
	             for (int i=0;i<list.size();i++) {
	            	 store s=list.get(i);
	            	 float[] rs=new float[3];
	            	 Location.distanceBetween(lastlocation.getLatitude(), lastlocation.getLongitude(), s.latitude, s.longitude, rs);
	            	 // Meters to miles: 160934 m times 0.6213712 divided by 1000 is about 100.0
	            	 // miles, which is still kept.
	            	 rs[0] = (rs[0]*0.6213712f)/1000f;
	            	 // Featured listings within 100 miles stay in sorted order at the top; farther
	            	 // ones join the pool of non-featured listings.
	            	 if(rs[0]<=100) lists.add(list.get(i));
	            	 else listno.add(list.get(i));
	             }
	             
	             SORT(listno,lastlocation);
	             // Adds at most 100 from the pool. With featured listings at 5, 50 and 150 miles
	             // and 250 non-featured ones, the list holds 2 featured listings plus the 100
	             // nearest of the 251 others.
	             for(int i=0;i<Math.min(listno.size(), 100);i++) lists.add(listno.get(i));
	        	
	             
					ListView lv=(ListView) findViewById(R.id.listView1);
					lv.setAdapter(new MyCustomAdapter(context,R.layout.item,lists));
					lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
					// Unlike a GPS fix, a zipcode rebuilds this list even after a position was
					// found.
					liststores=lists;
		        	}   
	        }
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		 context=this;
		
		// A new start searches again. Helpers, location updates and the wait dialog are set up
		// while there is no location; on recreation after that, the list from before is shown.
		if(savedInstanceState==null) lastlocation=null;
		// On recreation with a known position, the earlier list is shown again without any setup.
		if(lastlocation==null){
		 context=this;
		 // An asset with this same name must exist to be copied.
		 bbHelper=new DbHelper(context, "stores18092013.db");
		 try {
				// Copies the asset on first run; a failure ends the app through Error.
				bbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			try {
				bbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			
			zipbbHelper=new ZipcodeDbHelper(context, "zipcode.sqlite");
			   try {
					zipbbHelper.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");
				}
				try {
					zipbbHelper.openDataBase();
				} catch (SQLException sqle) {
					throw sqle;
				}
		// The listener fills this activity's list. mlocManager is static, so updates are requested
		// here once per process; onResume requests them for this activity's listener.
		mlocListener = new MyLocationListener();
		if (mlocManager == null) {
			try {
				mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 // Tied to this activity; it is dismissed when a position arrives or zipcode entry is
		 // chosen.
		 dlg=new ProgressDialog(this);
	     dlg.setIndeterminate(true);
	     dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	     dlg.setMessage("Searching for your location ...");
	     dlg.setOwnerActivity(this);
	     
	     dlg.show();
	     // Starts the 10-second clock.
	     TIMEOUT(); 
		} else ((ListView) findViewById(R.id.listView1)).setAdapter(new MyCustomAdapter(context,R.layout.item,liststores));
	}
	
	
	/**
	 * After 10 seconds without a location, offers zipcode entry or another 10-second wait.
	 * Choosing to wait reschedules this same check. onDestroy cancels it.
	 */
	private void TIMEOUT(){
		 handler.postDelayed(
				    new Runnable()
				    {
				      @Override
				      public void run()
				      {
				    	  
				    	  // Checked when the delay ends, so a position that arrived in time skips
				    	  // the dialog.
				    	  if(lastlocation==null)
				    	  {
				    		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
				    		  builder.setMessage("Timeout when getting your location?")
				    		         .setCancelable(false)
				    		         .setPositiveButton("I will enter a zipcode", new DialogInterface.OnClickListener() {
				    		             public void onClick(DialogInterface dialog, int id) {
				    		            	 if(dlg.isShowing()) dlg.dismiss();
				    		            	 	Intent intent=new Intent(context, Zipcode.class);
					    	            		// The answer comes back through onActivityResult
					    	            		// with ZIP_REQ.
					    	            		startActivityForResult(intent, ZIP_REQ);
				    		             }
				    		         })
				    		         .setNegativeButton("Wait, i will go outside!", new DialogInterface.OnClickListener() {
				    		             public void onClick(DialogInterface dialog, int id) {
				    		                  dialog.cancel();
				    		                  // Schedules another 10-second check.
				    		                  TIMEOUT();
				    		             }
				    		         });
				    		  AlertDialog alert = builder.create();
				    		  alert.show();
				    	  }
				    	  
				    	  
				    	  
				      
				      }
				    },
				    WAIT_GPS*1000 ); // 10 seconds
		
	}
	
	 /**
	  * An inner class, so it can set this activity's list view. It uses the same selection as
	  * onActivityResult and acts only while lastlocation is null.
	  */
	 public class MyLocationListener implements LocationListener
	    {

	        @Override public void onLocationChanged(Location loc)
	        {
	        	if(lastlocation==null)
	        	{lastlocation=loc;
	        	// Static dialog, so this is the spinner from the last onCreate.
	        	if(dlg.isShowing()) dlg.dismiss();
	    		List<store> listno=bbHelper.getListnonfeatured();
	    		List<store> list=bbHelper.getListfeatured();
	    		SORT(list,loc);
	    		
	    		
	    		List<store> lists=new ArrayList<store>();
	             for (int i=0;i<list.size();i++) {
	            	 store s=list.get(i);
	            	 float[] rs=new float[3];
	            	 Location.distanceBetween(lastlocation.getLatitude(), lastlocation.getLongitude(), s.latitude, s.longitude, rs);
	            	 rs[0] = (rs[0]*0.6213712f)/1000f;
	            	 if(rs[0]<=100) lists.add(list.get(i));
	            	 else listno.add(list.get(i));
	             }
	             
	             SORT(listno,loc);
	             for(int i=0;i<Math.min(listno.size(), 100);i++) lists.add(listno.get(i));
	        	
	             
					ListView lv=(ListView) findViewById(R.id.listView1);
					lv.setAdapter(new MyCustomAdapter(context,R.layout.item,lists));
					lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
					liststores=lists;
	        	}
	        	 }

	        @Override public void onProviderDisabled(String provider)
	        {
	        	Toast.makeText( getApplicationContext(),  "Gps Disabled",
	        			 Toast.LENGTH_SHORT ).show();
	        }


	        @Override public void onProviderEnabled(String provider)
	        {
	        	Toast.makeText( getApplicationContext(),  "Gps Enabled",
	        			 Toast.LENGTH_SHORT ).show();
	        }


	        @Override public void onStatusChanged(String provider, int status, Bundle extras)
	        {
	        }
	    }/* End of Class MyLocationListener */
	
	 @Override
	    protected void onPause()
	    {
	        super.onPause();

	        // Stops GPS while the screen is hidden; onResume asks again even after a position was
	        // found, and the listener then ignores those fixes.
	        if ( this.mlocManager != null )
	        {
	            this.mlocManager.removeUpdates( this.mlocListener );
	        }
	    }

	    @Override
	    protected void onResume()
	    {
	        super.onResume();

	        if ( this.mlocManager != null )
	        {
	            this.mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this.mlocListener );
	        }
	    }

	    @Override
	    protected void onDestroy()
	    {
	        super.onDestroy();

	        if ( this.mlocManager != null )
	        {
	            this.mlocManager.removeUpdates( this.mlocListener );
	        }
	        // Drops a pending timeout so no dialog appears after the activity is gone.
	        handler.removeCallbacksAndMessages(null);
	    }
	    @SuppressWarnings("null")
		private void SORT(List<store> list,Location loc){
	    	double d[]= new double[list.size()];
	            for (int i=0;i<list.size();i++) {
	           	 store s=list.get(i);
	           	 float[] rs=new float[3];
	           	 Location.distanceBetween(lastlocation.getLatitude(), lastlocation.getLongitude(), s.latitude, s.longitude, rs);
	           	 d[i]=rs[0];
	            }
	    	
	            for (int i=0;i<list.size();i++) {
	            
	            	for (int j=i+1;j<list.size();j++) {
	            		// Re-read on each j, because a swap may already have replaced the item at
	            		// i.
	            		store A=list.get(i);
	            		store B=list.get(j);
        	    		if(d[i]>d[j]){
        	    			list.set(i,B);
        	    			list.set(j,A);
        	    			double temp=d[i];
        	    			d[i]=d[j];
        	    			d[j]=temp;
        	    		}
	            	
	            	}

	    	}
	    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result=false; 

	     switch(item.getItemId())
	        {
	        // Zipcode entry can be opened at any time, not only after the timeout.
	        case R.id.itemzipcode:
	           enterzipcode(); result= true;
	            break;
	     default:
	        result= super.onOptionsItemSelected(item);
	        }  

	    return result;
	}
	
	private void enterzipcode(){
		// dlg is static and set in onCreate, so it exists here.
		if(dlg.isShowing()) dlg.dismiss();
		Intent intent=new Intent(context, Zipcode.class);
		startActivityForResult(intent, ZIP_REQ);
	}
	

	 /**
	  * Keeps its own reference to the list to find each row's listing; after a search this is the
	  * same list as liststores.
	  */
	 public class MyCustomAdapter extends ArrayAdapter<store> {
		 private List<store> list;
		 public MyCustomAdapter(Context context, int textViewResourceId,
				java.util.List<store> list)
		 {
			 super(context, textViewResourceId, list);
			 this.list=list;
		 }
		 
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	             
	            LayoutInflater inflater = getLayoutInflater();
	            // Inflates a new row on every call instead of reusing convertView.
	            View row = inflater.inflate(R.layout.item, parent, false);
	            TextView t1=(TextView) row.findViewById(R.id.textView1);
	            TextView t2=(TextView) row.findViewById(R.id.textView2);
	            TextView t3=(TextView) row.findViewById(R.id.textView3);
	            store s=list.get(position);
	            t1.setText(s.name);
	            t2.setText(s.description);
	      	  // Without a position, the distance field is left empty.
	      	  if(lastlocation!=null)
	      	  {
	      		  float[] rs=new float[3];
	      		  Location.distanceBetween(lastlocation.getLatitude(), lastlocation.getLongitude(), s.latitude, s.longitude, rs);
	      		  rs[0] = (rs[0]*0.6213712f)/1000f;
	      		try {
	      			
	      			// Under 10 miles it shows two decimals, so 3.456 becomes "3.46 miles";
	      			// otherwise it truncates, so 42.9 becomes "42 miles".
	      			if(rs[0]<10){
	      				
	      				 t3.setText(String.format("%.2f", rs[0]) +" miles");
	      			}else t3.setText((int)rs[0]+" miles");
				} catch (Exception e) {
					e.printStackTrace();
				}
	      	  }
	            ImageView img=(ImageView) row.findViewById(R.id.imageView1);
	            if(!s.featured){
	            	img.setVisibility(View.GONE);
	            }
	            
	            row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						index= position ;
						 Intent intent=new Intent(context, Details.class);
							// Details reads liststores at this position, which works because this
							// adapter shows that same list.
							intent.putExtra("index", position );
							startActivity(intent);
						
					}
				});
	            
	             return row;
	        }
	        
	  }
}
