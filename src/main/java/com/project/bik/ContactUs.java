/*
 * Shows a contact screen that fetches the office's details and map position from a backend when
 * created, and sends the user's filled-in form to that backend as a URL query. onCreate finds the
 * views, then starts Contactoffice, which reads JSON on a background thread and fills the text
 * views and the map marker on the UI thread. Submit checks the inputs in a fixed order and, if all
 * pass, starts Contact, which reads a Status value and shows a toast. Both tasks rely on fields of
 * the outer activity set in onCreate, so they must not start before it.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends FragmentActivity {
	/**
	 * The st_ strings hold the trimmed text of these inputs, taken fresh on each Submit and used
	 * to build the send URL.
	 */
	EditText et_fname,et_lname,et_email,et_cmpnyname,et_addrs,et_phon,et_messg;
	String st_fname,st_lname,st_email,st_cmpnyname,st_addrs,st_phon,st_messg;
	/**
	 * Filled by Contactoffice.onPostExecute with the office details fetched at startup.
	 */
	TextView com_name,com_add,com_email,com_phon,com_mob;
	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both layouts must define the same view ids, because the lookups below do not branch on
		// language.
		String language = this.getResources().getString(R.string.language);
		if (language.equals("arab")) {
			setContentView(R.layout.contact_us_arab);
		} else {
			setContentView(R.layout.contact_us);
		}
		
		et_fname = (EditText) findViewById(R.id.fname);
		et_lname = (EditText) findViewById(R.id.lastname);
		et_email =(EditText) findViewById(R.id.email);
		et_cmpnyname=(EditText) findViewById(R.id.cmpny_name); 
		et_addrs= (EditText) findViewById(R.id.address);
		et_phon=(EditText) findViewById(R.id.nmbr);
		et_messg=(EditText) findViewById(R.id.mssg);
		com_name=(TextView) findViewById(R.id.c_name);
		com_add=(TextView) findViewById(R.id.c_addr);
		com_email=(TextView) findViewById(R.id.c_email);
		com_phon=(TextView) findViewById(R.id.c_phon);
		com_mob=(TextView) findViewById(R.id.c_mob);
		
		// mMap is only used later, in Contactoffice.onPostExecute, to place the office marker.
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mMap = fragment.getMap();
		
		String url="http://backend.example/api/ContactUs.aspx";
		// Started only after every view is looked up, since the task's onPostExecute writes into
		// them.
		new Contactoffice(this).execute(url);

	}
	public void Submit(View v)
	{
		
		
		st_fname=et_fname.getText().toString().trim();
		st_lname = et_lname.getText().toString().trim();
		st_email =et_email.getText().toString().trim();
		st_cmpnyname=et_cmpnyname.getText().toString().trim(); 
		st_addrs= et_addrs.getText().toString().trim();
		st_phon=et_phon.getText().toString().trim();
		st_messg=et_messg.getText().toString().trim();
		Boolean validemail=Valid(st_email,"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$");
		
		
		
		// Only the first failing check shows an alert; with an empty first name and a bad email,
		// only the first-name alert appears. The message field is not required.
		if(st_fname.equals(""))
		{
			alert("","Please enter your Firstname");
		}
		
		else if(st_lname.equals(""))
		{
			alert("","Please enter your Lastname");
		}
		
		else if(st_email.equals(""))
		{
			alert("","Please enter your Email");
		}
		

		else if(st_cmpnyname.equals(""))
		{
			alert("","Please enter your Company name");
		}
		else if(st_phon.equals(""))
		{
			alert("","Please enter your Contact Number");
		}
		else if(st_addrs.equals(""))
		{
			alert("","Please enter your Contact Address");
		}
		 
	else if (validemail.equals(false))
		{
			alert("Invalid","Incorrect e-mail format");
		}
		
		else
		{
		// Each value is encoded so that spaces, & or = typed by the user cannot break the query
		// string.
		String url = "http://backend.example/api/SendMail.aspx?firstname="+encodeParam(st_fname)+"&lastname="+encodeParam(st_lname)+"&company="+encodeParam(st_cmpnyname)+"&email="+encodeParam(st_email)+"&address="+encodeParam(st_addrs)+"&message="+encodeParam(st_messg)+"&phone="+encodeParam(st_phon);	

		new Contact(this).execute(url);
		}
		
	}
	
	
	private static String encodeParam(String value)
	{
		try
		{
			// URLEncoder writes a space as "+" and a literal "+" as "%2B", so the replace touches
			// only spaces: "A B+C" becomes "A%20B%2BC".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	public void setFont(ViewGroup mContainer, Typeface font)
	{

	    final int mCount = mContainer.getChildCount();

	    // Loop through all of the children.
	    for (int i = 0; i < mCount; ++i)
	    {
	        final View mChild = mContainer.getChildAt(i);
	        // Button is a subclass of TextView, so the cast holds for both; because TextView is
	        // tested first, a matched view is never recursed into, and only other ViewGroups are
	        // descended.
	        if (mChild instanceof TextView || mChild instanceof Button)
	        {
	            // Set the font if it is a TextView.
	            ((TextView) mChild).setTypeface(font);
	        }
	        else if (mChild instanceof ViewGroup)
	        {
	            // Recursively attempt another ViewGroup.
	            setFont((ViewGroup) mChild, font);
	        }
	    }
	}

	public static boolean Valid( String email, String regex)
	{
		boolean isValid = false;
		// The pattern is compiled on each call, and matches() requires the whole string to fit,
		// not just a part of it.
		Pattern pattern = Pattern.compile(regex,
				Pattern.CASE_INSENSITIVE);
		
		Matcher matcher = pattern.matcher(email);
		
		if (matcher.matches()) 
		{
			isValid = true;
		}
		  
		return isValid;
	}
	
	public void alert(String title,String msg)
	{
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(title);
		al.setMessage(msg);
		// The only button closes the dialog; it has no other effect.
		al.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface d, int which)
			{
				d.cancel();	
			}
		});
		al.show();	
	}
	class Contactoffice extends AsyncTask<String, Void, Boolean> 
	{
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
		 * the UI thread sees the values.
		 */
		String c_name,c_email,c_addr,c_phon,c_mob,c_lat,c_long;
		private ProgressDialog dialog;
		private Context context;
		public Contactoffice(Activity act)
		{
			context = act;
			dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() 
		{
    		// If the activity is finishing, the dialog is never shown, and onPostExecute then
    		// skips all updates, because it checks isShowing.
    		if(!ContactUs.this.isFinishing())
            {
    			
    			dialog.setMessage(" Loading...");
    			dialog.show();
				dialog.setCancelable(false);
            }
    			
		}
		@Override
		protected Boolean doInBackground(String... urls) 
		{
			// try-with-resources closes the stream whether reading ends normally or by an
			// exception.
			try (InputStream in = new URL(urls[0]).openStream())
			{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	           
	           
	            String line;

	            while ((line = reader.readLine()) != null)
	            {
	                // Each line is parsed as one JSON object, and later lines overwrite earlier
	                // ones, so the last line wins. A missing key throws JSONException, which ends
	                // the loop but keeps any fields already set.
	                JSONObject obj = new JSONObject(line);
	                System.out.println(obj);
	            

	               c_name= obj.getString("Company");
	               c_email= obj.getString("Email");
	               c_addr= obj.getString("Address");
	               c_phon= obj.getString("Telephone");
	               c_mob= obj.getString("Mobile");
	               c_lat= obj.getString("Latitude");
	               c_long= obj.getString("Longitude");
	            }
	        } 
			catch (JSONException e) 
			{
	            e.printStackTrace();
	        } 
			catch (MalformedURLException e) 
			{
	            e.printStackTrace();
	        }
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
			// The result is true in every case, and onPostExecute does not read it.
			return true;

		}


		  @Override
	        protected void onPostExecute(Boolean result) 
		  {
	            if (dialog.isShowing())
	            {
	                try
	                {
	                dialog.dismiss();
	                dialog = null;
	                com_name.setText(c_name);
	                com_add.setText(c_addr);
	                com_email.setText(c_email);
		            com_phon.setText(c_phon);
			        com_mob.setText(c_mob);
			        // The coordinates arrive as strings; if parsing throws, for example because
			        // the fetch left c_lat null, the catch below handles it after the text views
			        // are already set, and no marker is added.
			        double d_lat = Double.parseDouble(c_lat);
			        double d_long = Double.parseDouble(c_long);
			        LatLng latLng = new LatLng(d_lat,d_long); 
			        mMap.addMarker(new MarkerOptions().position(latLng).title(c_name+""));
		            // moveCamera centres on the office at once, then animateCamera zooms to level
		            // 15 around that centre.
		            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
	                }
	                catch(Exception e)
	                {
	                	  System.out.println( "got exception"+e);
	                }
	            }
	        }

		
	}
	
	class Contact extends AsyncTask<String, Void, Boolean> 
	{
		/**
		 * Stays null unless a line holding a Status key is parsed; onPostExecute uses that null to
		 * detect a failed send.
		 */
		String response;
		private ProgressDialog dialog;
		private Context context;
		public Contact(Activity act)
		{
			context = act;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() 
		{
    		if(!ContactUs.this.isFinishing())
            {
    			
    			dialog.setMessage(" Loading...");
    			dialog.show();
				dialog.setCancelable(false);
            }
    			
		}

		@Override
		protected Boolean doInBackground(String... urls) 
		{
			try (InputStream in = new URL(urls[0]).openStream())
			{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	           
	           
	            String line;

	            while ((line = reader.readLine()) != null)
	            {
	                JSONObject obj = new JSONObject(line);
	                System.out.println(obj);
	            

	               // As in Contactoffice, the Status on the last line read is the one kept.
	               response= obj.getString("Status");
	               System.out.println(response);
	            }
	        } 
			catch (JSONException e) 
			{
	            e.printStackTrace();
	        } 
			catch (MalformedURLException e) 
			{
	            e.printStackTrace();
	        }
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
			return true;

		}


		  @Override
	        protected void onPostExecute(Boolean result) 
		  {
	            if (dialog.isShowing())
	            {
	                try
	                {
	                dialog.dismiss();
	                dialog = null;
	              
	                // If no line was parsed, response is null: the send failed, and the fields keep
	                // their text for another try.
	                if(response == null)
	                	{
	                	Toast.makeText(getApplicationContext(), "Email Not Sent",Toast.LENGTH_SHORT).show();
	                	return;
	                	}
	                // The comparison ignores case, so "true" and "TRUE" also count as sent.
	                if(response.equalsIgnoreCase("True"))
	                	{
	                	Toast.makeText(getApplicationContext(), "Email Sent",Toast.LENGTH_SHORT).show();
	                	}
	                else
	                	Toast.makeText(getApplicationContext(), "Email Not Sent",Toast.LENGTH_SHORT).show();

			       
			      
			        // The fields are cleared for any non-null response, including a status other
			        // than True.
			        et_fname .setText("");
			   	    et_lname .setText("");
			  	    et_email .setText("");
			   	    et_cmpnyname.setText("");
			  	    et_addrs .setText("");
			   	    et_phon	 .setText("");
			        et_messg .setText("");
	                }
	                catch(Exception e)
	                {
	                	  System.out.println( "got exception"+e);
	                }
	            }
	        }

		
	}
	
}
