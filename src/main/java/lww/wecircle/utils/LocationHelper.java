/*
 * Wraps a Baidu LocationClient to obtain one position fix and publish it. The constructor
 * registers the inner LocationReceiver and configures the client, and start() runs the client only
 * when both location permissions are granted. On the first result the receiver stops the client,
 * stores coordinates, city, district and address on the App object, and posts either an address
 * string or the raw BDLocation to the caller's Handler depending on addressMode.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.dialog.ConnectionMonitor;

public class LocationHelper {
	private LocationClient  locationClient;
	private LocationReceiver locationReceiver;
	private Context context;
	private  Handler  handler = null;
	/**
	 * addressMode selects what the handler receives: 1 the full address, 0 the city followed by
	 * the district, and 2 the BDLocation itself.
	 */
	private   int addressMode = 0;
	public   LocationHelper(Context context,Handler handler ,int addressmode){
		this.context = context;
		// The client is built on the application context, while the given context is kept for
		// permission checks, dialogs, resources and App lookups.
		locationClient = new LocationClient(context.getApplicationContext());
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);
		this.handler = handler;
		addressMode = addressmode;
	    applyLocationOptions();
		
	}
	private  void applyLocationOptions(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);		//设置定位模式
  		option.setCoorType("bd09ll");			//返回的定位结果是百度经纬度
  		option.setOpenGps(true);
		option.setScanSpan(1000);				//设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);			//返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		
	}
	
	/**
	 * If either permission is missing, the client is not started and a confirm dialog is shown
	 * instead, so no message reaches the handler.
	 */
	public void start(){
		if(App.getInstance().hasPermission(context , android.Manifest.permission.ACCESS_FINE_LOCATION)&&
			App.getInstance().hasPermission(context , android.Manifest.permission.ACCESS_COARSE_LOCATION)){

	 			locationClient.start();
		}else{
			ConnectionMonitor.getInstance().showConfirm(context, context.getResources().getString(R.string.location_faile_and_topermission), null);
		}
	}
	public  void stop(){
		locationClient.stop();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class LocationReceiver implements BDLocationListener{
		   @Override   
		   public void onReceiveLocation(BDLocation location) {
		        //Receive Location 
			 	double Longitude = location.getLongitude();
			 	double Latitude = location.getLatitude();
		        // Stopping on the first callback makes each start() yield a single fix despite the
		        // 1000 ms scan span; call start() again for a new one.
		        locationClient.stop();
		        // sb only assembles a log line, which is written at the end when an address was
		        // found.
		        StringBuffer sb = new StringBuffer(256);
		        sb.append("time : ");
		        sb.append(location.getTime());
		        sb.append("\nerror code : ");
		        sb.append(location.getLocType());
		        sb.append("\nlatitude : ");
		        sb.append(Latitude);
		        // context must be an Activity or the App itself; any other Context type fails the
		        // cast to App.
		        if(context instanceof Activity){
		        	  ((App) ((Activity)context).getApplication()).latitude = Latitude;
		        }else{
		        	  ((App)context).latitude = Latitude;
		        }
		      
		        sb.append("\nlontitude : ");
		        
		        if(context instanceof Activity){
		        	 ((App) ((Activity)context).getApplication()).longitude = Longitude;
		        }else{
		        	((App)context).longitude = Longitude;
		        }
		       sb.append(Longitude);
		        sb.append("\nradius : ");
		        sb.append(location.getRadius());
		        if (location.getLocType() == BDLocation.TypeGpsLocation){
		             sb.append("\nspeed : ");
		             sb.append(location.getSpeed());
		             sb.append("\nsatellite : ");
		             sb.append(location.getSatelliteNumber());
		             sb.append("\ndirection : ");
		             sb.append("\naddr : ");
		             sb.append(location.getAddrStr()); 
		             sb.append(location.getDirection());
		        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
		             sb.append("\naddr : ");
		             sb.append(location.getAddrStr());
		             sb.append("\noperationers : ");
		             sb.append(location.getOperators());
		        }	
		        // The fix's city, district and full address are kept in the fields of those names.
		        if(context instanceof Activity){
		        	   ((App) ((Activity)context).getApplication()).locationCity = location.getCity();
			           ((App) ((Activity)context).getApplication()).locationDistrict = location.getDistrict();
			           ((App) ((Activity)context).getApplication()).locationAddress = location.getAddrStr();
		        }else{
		        	  ((App)context).locationCity = location.getCity();
			          ((App)context).locationDistrict = location.getDistrict();
			          ((App)context).locationAddress = location.getAddrStr();  
		        }
		      
		        String addr = null;
		        // In mode 0 the parts are joined by string concatenation, so a null city or
		        // district appears as the text "null" and addr itself is non-null. Mode 1 and any
		        // other mode use getAddrStr, which can be null.
		        if(addressMode==1){
		        	addr = location.getAddrStr();
		        }else if(addressMode == 0){
		        	addr = location.getCity()+""+location.getDistrict();
		        }else{
		        	addr = location.getAddrStr();
		        }
		        // A null address shows the permission dialog instead of posting, although the App
		        // fields above have already been updated.
		        if(addr==null){
		        	ConnectionMonitor.getInstance().showConfirm(context,context.getResources().getString(R.string.location_faile_and_topermission),null);
		        }else{
		        	  if(handler!=null){
		        		  // The message uses what 0, and a mode other than 0, 1 or 2 sends it with
		        		  // a null obj.
		        		  Message msg  = handler.obtainMessage(0);
		        		    if(addressMode==1||addressMode==0){
		        		    	 msg.obj = addr==null?context.getResources().getString(R.string.noaddr):addr;
		        		    }else if(addressMode==2){
		        		    	msg.obj = location;
		        		    }
		        		  handler.sendMessage(msg);
		        	  }
		             Log.i("BaiduLocationApiDem", sb.toString());
		        }
		  }
	}
}
