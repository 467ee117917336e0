/*
 * Holds a station's display name, stream URL and favorite flag.
 */
package com.bririzo.alljazzradio;

public class Station
{  
	String name="";
	String url="";
	boolean favorite=false;
	 Station(String name,String url,boolean favorite)
	 {
	   this.name=name;
	   this.url=url;
	   this.favorite=favorite;
	}
}
