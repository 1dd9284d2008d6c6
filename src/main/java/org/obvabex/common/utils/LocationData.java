/*
 * Keeps one process-wide snapshot of the device location along with nearby Wi-Fi and cell
 * identifiers, and stores it in a compressed file in app storage. updateLocation builds the
 * singleton from that file or from fresh network info. It then takes coordinates from the given
 * Location or, when none is given and the last update is over 15 minutes old, from the network
 * provider's last known fix. It refills network info on every call and saves only when it has a
 * location. getLocationDataProcessSafety skips the singleton and reads the file directly,
 * accepting data up to an hour old. The file is a raw deflate stream that holds a timestamp
 * followed by the Parcel bytes from toByteArray.
 */
package org.obvabex.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcel;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.net.NetworkInfoUtil;

public class LocationData {

	/**
	 * Time in milliseconds of the last update that came with a location. It is not written to the
	 * cache, so an instance loaded from file starts at 0 and its first update without a location
	 * queries the provider.
	 */
	private long lastUpdateTime = 0;
    public double latitude;
	public double longitude;
	/**
	 * Set to -1 by updateLocation when no location was found; the other coordinates then keep
	 * their earlier values.
	 */
	public double accuracy;
	public double altitude;
	/**
	 * Entries are "SSID_BSSID" from the last scan, or a single connected network name.
	 */
	public String[] bssid;
	/**
	 * Entries are "lac|cid" for GSM or "networkId|baseStationId" for CDMA, with the serving cell
	 * first and neighbours after it.
	 */
	public String[] cellId;
	public long locationFixTime;
		
	/**
	 * volatile so the lazy creation in updateLocation publishes a fully built object.
	 */
	private static volatile LocationData instance;
			
	private LocationData(){
	}
	
	
	/**
	 * Returns the singleton as is; the context is not read, and the result is null until
	 * updateLocation has run in this process.
	 */
	public static LocationData getLocationData(Context context){
	    return instance;	    
	}
	
	public static LocationData getLocationDataProcessSafety(Context context){
		return getLocationDataProcessSafety(context, true);
	}
	
	/**
	 * Each call returns a new object built from the cache file or from network info; the singleton
	 * is not touched and nothing is saved.
	 */
	public static LocationData getLocationDataProcessSafety(Context context,boolean includeAPList){
		final boolean hasAccessCoarseLocationPermission = 
			PermissionUtil.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;        																
        return loadCachedOrNew(context,hasAccessCoarseLocationPermission,includeAPList);
	}
	
	public static LocationData updateLocation(Context context, Location location) {
		return updateLocation(context, location, true);
	}
	
	/**
	 * The static synchronized modifier already holds the LocationData.class lock, so the inner
	 * block re-enters that same lock.
	 */
	public static synchronized LocationData updateLocation(Context context, Location location ,boolean includeAPList) {
		boolean hasAccessCoarseLocationPermission = 
			PermissionUtil.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;        																
					
		if(instance == null){
			synchronized(LocationData.class){
				if(instance == null){
					instance = loadCachedOrNew(context,hasAccessCoarseLocationPermission,includeAPList);
				}
			}
			
		}
						
		
		if (location == null) {
			final long currTime = System.currentTimeMillis();
			// check if our location needs updating
			if ((currTime < instance.lastUpdateTime || currTime - instance.lastUpdateTime > 15 * 60 * 1000)) {
				if (hasAccessCoarseLocationPermission) {
					try {
						final LocationManager locationManager = (LocationManager)ContextHelper.getSystemService(context,Context.LOCATION_SERVICE); 
						// Reads only the provider's cached fix and makes no new request; the
						// result may be null, and errors such as a SecurityException are ignored.
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					} catch (final Exception e) {
					} 
				}
			}
		}
		
		
		
		if (location != null) {
			instance.longitude = location.getLongitude();
			instance.latitude = location.getLatitude();
			instance.altitude = location.getAltitude();
			instance.accuracy = location.getAccuracy();
			instance.locationFixTime = location.getTime();
		} else
			instance.accuracy = (-1);
		
		
        // Network info is refreshed even when no location was found.
        instance.fillNetworkInfo(context,hasAccessCoarseLocationPermission,includeAPList);
        
		final long currTime = System.currentTimeMillis();

		if (location != null) { // Write to disk only with actual location information
			instance.lastUpdateTime = currTime;
			// lastUpdateTime is set here, but saveToFile writes only a fresh timestamp and the
			// toByteArray fields.
			instance.saveToFile(context);
		}
    	return instance;
	}

	/**
	 * The file name comes from Build.HARDWARE after a regex replacement, with a fixed name when
	 * the result is empty.
	 */
	private static File getCacheFile(Context context){
		File cacheFile = null;
		if(TextUtils.isEmpty(Build.HARDWARE))
			cacheFile = context.getFileStreamPath("alexLHW");
		else{
			String filename = Build.HARDWARE.replaceAll("![0-9A-Za-z]", "");		
			if(TextUtils.isEmpty(filename))
				cacheFile = context.getFileStreamPath("alexLHW");
			else{
				cacheFile = context.getFileStreamPath(filename);       			
			}		
		}	
		return cacheFile;
	}
	
	private static LocationData loadCachedOrNew(Context context,boolean hasAccessCoarseLocationPermission,boolean includeAPList){
		LocationData data = null;
		
		File cacheFile = getCacheFile(context);
		if(cacheFile != null && cacheFile.isFile() == true){
			// Holds the same class lock as saveToFile, so within one process a read never overlaps
			// a write.
			synchronized(LocationData.class){
        		DataInputStream dataStream = null;
        		Inflater systemDefaultInflater = null;
                try{
                	// nowrap true reads raw deflate data and must match the Deflater created in
                	// saveToFile.
                	systemDefaultInflater = new Inflater(true);
                	dataStream = new DataInputStream(new InflaterInputStream(new FileInputStream(cacheFile), systemDefaultInflater));
                    long storeTime = dataStream.readLong();
                    final long currentTime = System.currentTimeMillis();
                    // Data up to 3,600,000 ms (one hour) old is used, and future timestamps are
                    // rejected. E.g. stored at 10:00, it is used at 10:45 and rejected at 11:01.
                    if(currentTime < storeTime || currentTime - storeTime > 60 * 60 * 1000){
                        // outdated data
                    }
                    else{
                        data = fromByteArray(IOUtils.toByteArray(dataStream));
                        // When the AP list is not wanted, a cached scan list (more than one entry)
                        // is dropped, so a fresh object with at most the connected network is
                        // built instead.
                        if(!includeAPList && data.bssid != null && data.bssid.length > 1){
                       		 data = null;
                        }
                    }
                }
                catch(final Exception e){
                }
                finally{					               	               	
                	if(dataStream != null){
                		try{
                			dataStream.close();
                		}
                		catch(final IOException e){                			
                			
                		}
                		dataStream = null;
                	}                	
                	if(systemDefaultInflater != null){
                		// end frees native zlib memory; InflaterInputStream does not end an
                		// Inflater that the caller supplied.
                		systemDefaultInflater.end();
                	}
                	systemDefaultInflater = null;                    
                }		       			        
	        }
        }
        // A fresh object holds only network info: its coordinates and accuracy stay at 0.
        if(data == null){
        	data = new LocationData();
        	data.fillNetworkInfo(context,hasAccessCoarseLocationPermission,includeAPList);
        }
        return data;
	}
	 
	/**
	 * Reads fields in exactly the order toByteArray writes them: four doubles, then a count and
	 * array for bssid, the same for cellId, then the fix time. data must not be null.
	 */
	public static LocationData fromByteArray(byte[] data) {
		final LocationData locationData = new LocationData();
		
		final Parcel p = Parcel.obtain();
		p.unmarshall(data, 0, data.length);
		p.setDataPosition(0);
		locationData.longitude = p.readDouble();
		locationData.latitude = p.readDouble();
		locationData.altitude = p.readDouble();
		locationData.accuracy = p.readDouble();
		final int bssidLength = p.readInt();
		if (bssidLength > 0) {
			locationData.bssid = new String[bssidLength];
			p.readStringArray(locationData.bssid);
			if(locationData.bssid != null){
				for(String bssid : locationData.bssid){
					// One null element discards the whole array.
					if(bssid == null){
						locationData.bssid = null;
						break;
					}
				}
			}
		} else
			locationData.bssid = null;

		final int cellIdLength = p.readInt();
		if (cellIdLength > 0) {
			locationData.cellId = new String[cellIdLength];
			p.readStringArray(locationData.cellId);
			if(locationData.cellId != null){
				for(String cellId : locationData.cellId){
					if(cellId == null){
						locationData.cellId = null;
						break;
					}
				}
			}
		} else
			locationData.cellId = null;
		locationData.locationFixTime = p.readLong();
		p.recycle();

		return locationData;
	}
	
	/**
	 * Data goes to a .tmp file first and is renamed over the target only after the whole stream is
	 * written.
	 */
	private void saveToFile(Context context){		
		// store last location data 		
		synchronized (LocationData.class) {
			DataOutputStream dataStream = null;
			FileOutputStream fileStream = null;
			DeflaterOutputStream deflaterStream = null; 			            	   						
			final File targetCacheFile = getCacheFile(context);
			File tempCacheFile = new File(targetCacheFile.getAbsolutePath() + ".tmp");
			
			Deflater zipDataCompressor = null;
			
			try{	
				zipDataCompressor = new Deflater(Deflater.BEST_COMPRESSION,true);
				fileStream = new FileOutputStream(tempCacheFile);
				deflaterStream = new DeflaterOutputStream(fileStream, zipDataCompressor);					
				dataStream = new DataOutputStream(deflaterStream);
				// The timestamp sits inside the compressed stream and is the first value
				// loadCachedOrNew reads.
				dataStream.writeLong(System.currentTimeMillis());					
				dataStream.write(toByteArray());	
				dataStream.flush();
				// finish flushes the remaining compressed bytes to the file before the rename.
				deflaterStream.finish();					
				targetCacheFile.delete();
				tempCacheFile.renameTo(targetCacheFile);
				// After a successful rename the .tmp path no longer exists, so this delete only
				// matters when renameTo failed.
				tempCacheFile.delete();
			}catch(final Exception e){
				// A failure before the delete above leaves the previous cache file in place and
				// removes the partial .tmp.
				tempCacheFile.delete();
			}
			finally{
				if(dataStream != null){
					try{dataStream.close();}
					catch(IOException e){}
					dataStream =null;
				}
				
				if(fileStream != null){
					try{fileStream.close();}
					catch(IOException e){}	
					fileStream = null;
				}
				
					
				if(zipDataCompressor != null){
					// DeflaterOutputStream does not end a Deflater it was given, so its native
					// memory is freed here.
					zipDataCompressor.end();
					zipDataCompressor = null;
				}
				
			}				
		}
	}
	
   /**
    * Sets bssid and leaves cellId unchanged unless the permission, a SIM and a cell location are
    * all present. Exceptions are swallowed, so a partial update can remain.
    */
   private void fillNetworkInfo(Context context, boolean hasAccessCoarseLocationPermission,boolean includeAPList) {
	   TelephonyManager tm;
	   WifiManager stWifiManager;
	   try{
		   if(includeAPList && hasAccessCoarseLocationPermission){
			   stWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);			   		  
			   if(stWifiManager != null){
				   // getScanResults returns the last scan without starting one; an empty list
				   // leaves the previous bssid in place.
				   final List<ScanResult> apList = stWifiManager.getScanResults();				    
			        int apCount = 0;			         
			        if(apList != null){		            
			    	    apCount = apList.size();
			    	    int idx = 0;
			            if(apCount > 0){		
			            	bssid = new String[apCount];                
			                for(ScanResult ap : apList){
			                	// E.g. SSID "Home" becomes "Home_" followed by the access point's
			                	// BSSID.
			                	bssid[idx++] = ap.SSID+"_"+ap.BSSID;
			                }
			            }
			      }
			   }
		   }
		   else if(NetworkInfoUtil.isWifiConnected(context)){
			   	bssid = new String[1];
			   	bssid[0] = NetworkInfoUtil.getConnectedWiFiName(context);				   
		   }	
		   else{
			   bssid = null;
		   }
		   
		   if(hasAccessCoarseLocationPermission){										                      
		          tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
		          if(tm != null){
		            	 if( tm.hasIccCard() ) {
		                  		CellLocation cl = tm.getCellLocation();
		                  		if(cl != null){
		                  			List<NeighboringCellInfo> cil = null;
		                  			try{
		                  				cil = tm.getNeighboringCellInfo();		                  				
		                  			}catch(Exception e){}
		                  			int cils = cil == null ? 0 : cil.size();
		                  			// Serving cell plus neighbours: with 2 neighbours, the loop
		                  			// runs for i = 1 and 2 and reads cil[0] and cil[1].
		                  			int cellids = 1 + cils;
		                  			ArrayList<String> cellIds = new ArrayList<String>(10);
		                  			// A cell location of any other type adds no serving entry, but
		                  			// neighbours are still added.
		                  			if (cl instanceof GsmCellLocation) {
		                  				GsmCellLocation gcl = (GsmCellLocation) cl;
		                                cellIds.add(gcl.getLac() + "|" + gcl.getCid() ) ;
		                  			} else if (cl instanceof CdmaCellLocation) {
		                  				CdmaCellLocation ccl = (CdmaCellLocation) cl;
		                  				cellIds.add(ccl.getNetworkId() + "|" + ccl.getBaseStationId());
		                  			}

		                  			for (int i = 1; i < cellids; i++) {
		                  				NeighboringCellInfo nci = cil.get(i - 1);
		                  				int lac = nci.getLac();
		                  				int cid = nci.getCid();
		                  				// -1 means unknown, so an entry is dropped only when both
		                  				// values are unknown.
		                  				if(lac != -1 || cid != -1 ){
		                  					cellIds.add(lac +"|"+cid);
		                  				}
		                  			}
		                            cellId = new String[cellIds.size()];
		                  			cellIds.toArray(cellId);
		                  			
		                  		}
		                    }
		          }		   				             
		    }
	        
	   }
	   catch(final Exception e){}
    } 
	 
	/**
	 * Field order and the zero counts for null arrays must stay in step with fromByteArray.
	 */
	public byte[] toByteArray() {
		final Parcel p = Parcel.obtain();
		p.writeDouble(longitude);
		p.writeDouble(latitude);
		p.writeDouble(altitude);
		p.writeDouble(accuracy);
		if (bssid != null) {
			p.writeInt(bssid.length);
			p.writeStringArray(bssid);
		} else
			p.writeInt(0);
		if (cellId != null) {
			p.writeInt(cellId.length);
			p.writeStringArray(cellId);
		} else
			p.writeInt(0);
		p.writeLong(locationFixTime);
		final byte[] byteArray = p.marshall();
		p.recycle();
		return byteArray;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
}
