/*
 * Wraps a parsed plist in a Serializable holder: parse runs the plist XML parser over a string and
 * stores the handler's result, which the getter then returns.
 */
package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.Serializable;

public class PListData implements Serializable{
	public static final long serialVersionUID = 123456L;
	private PList pList;
	public PListData(){
	}
	
	public void parse(String aData)
	{
		   // Initialise the PListXMLHandler
        PListXMLHandler aHandler = new PListXMLHandler();        
        // Initialise the PListXMLParser
        PListXMLParser aParser = new PListXMLParser();
        aParser.setHandler(aHandler);
        // Do the parse
        try {
			aParser.parse(aData);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Get the results
        PListXMLHandler pHandler = aParser.getHandler();
        
        //  store the PList
        setpList(pHandler.getPlist());
	}

	public PList getpList() {
		return pList;
	}

	public void setpList(PList pList) {
		this.pList = pList;
	}

}
