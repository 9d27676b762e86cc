/*
 * Groups chart readings into sections keyed by their yyyy-MM-dd date, for a sectioned list.
 * Sectionlist holds the keys in display order, and datalist maps each key to its readings. Every
 * add and setSequence re-sorts both so that sections and items follow the current sequence. Items
 * are found either by (section, position) or by a flat index across all sections in section order.
 * getindex, removeindex and positionToindex translate between the two.
 */
package com.norribex.chart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataViewArrayList {
	
	private Enum_Sequence_data dataSeq = Enum_Sequence_data.Order;
	/**
	 * Day-level key in the default time zone; these strings sort in date order, so sorting keys
	 * sorts days.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
	private List<String> Sectionlist;
    private Map<String,List<ChartTempObj>> datalist;
	
    public DataViewArrayList(){
    	Sectionlist = new ArrayList<String>();
    	datalist = new HashMap<String, List<ChartTempObj>>();
    }
    
    /**
     * Creates the section on a day's first reading, then re-sorts the keys and that section's
     * items. Under Order the items take the reverse of ChartTempObj's natural order; otherwise
     * they take the natural order.
     */
    public void add(ChartTempObj dataobj){
    	String key = sdfTime.format(dataobj.getTime());
    	if(!Sectionlist.contains(key)){
    		datalist.put(key, new ArrayList<ChartTempObj>());
    		Sectionlist.add(key);
    		if (dataSeq == Enum_Sequence_data.Order) {
        		Collections.sort(Sectionlist);
    		}else{
    			Collections.sort(Sectionlist,Collections.reverseOrder());
    		} 	
    	}
    	
    	List<ChartTempObj> data =  datalist.get(key);
    	data.add(dataobj);
    	if(dataSeq == Enum_Sequence_data.Order){
        	Collections.sort(data, Collections.reverseOrder());
    	}else {
    		Collections.sort(data);
    	}
    }
    
    public void setSequence(Enum_Sequence_data param){
    	dataSeq = param;
    	// The same orders as add: under Order the sections ascend and each section's items are in
    	// reverse order; otherwise the sections descend and the items ascend.
    	if(dataSeq == Enum_Sequence_data.Order){
    		Collections.sort(Sectionlist);
    		for (String string : Sectionlist) {
    	    	Collections.sort(datalist.get(string),Collections.reverseOrder());	
    		}
    	  	
    	}else {
    		Collections.sort(Sectionlist,Collections.reverseOrder());
    		for (String string : Sectionlist) {
    	    	Collections.sort(datalist.get(string));	
    		}
      	}
    }
    
    public Enum_Sequence_data getSequence(){
    	return dataSeq;
    }

    /**
     * Drops the whole section once its last item is removed, so later section indexes shift down
     * by one.
     */
    public void remove(int section, int position){
    	String key = Sectionlist.get(section);
    	if(datalist.containsKey(key)){
    		List<ChartTempObj> data = datalist.get(key);
    		data.remove(position);
    		if(data.size()==0)
    			remove(section);
    	}
    }
    
    public void removeAll(){
    	datalist.clear();
    	Sectionlist.clear();
    }
    
    public void remove(int section){
    	String key = Sectionlist.get(section);
    	datalist.remove(key);
    	Sectionlist.remove(section);	
    } 
    
    public String getSectionText(int section){
    	return Sectionlist.get(section);
    }
    
    public int getSectionSize(){  	
    	return Sectionlist.size();
    }
    
    public int getCountForSectionSize(int section){
    	String key = Sectionlist.get(section);
    	return datalist.get(key).size();
    }
  
    public ChartTempObj get(int section, int position){
    	String key = Sectionlist.get(section);
    	return datalist.get(key).get(position);
    }
    
    /**
     * Returns the stored list itself, so changes to it change this structure.
     */
    public List<ChartTempObj> get(int section){
    	String key = Sectionlist.get(section);
    	return datalist.get(key);
    }
    
    public int getAllCount(){
    	int allcout =0;
    	for (String string : Sectionlist) {
	    	allcout += datalist.get(string).size();	
		}
    	
    	return allcout;
    }
    
    /**
     * Finds the first section whose running total exceeds index, then counts back from that
     * section's end. With sections of sizes 2 and 3 and index 3, the totals are 2 then 5, giving
     * section 1, position 3 - (5 - 3) = 1.
     */
    public ChartTempObj getindex(int index){
    	int itemindex=0;
    	int section=0;
		for (int i = 0; i < Sectionlist.size(); i++) {
			itemindex += get(i).size();
			if(itemindex > index){
				section = i;
				break;
			}
		}
		
		List<ChartTempObj> list = get(section);
		
		return get(section, list.size() - (itemindex-index));
    }
    
    /**
     * Same mapping as getindex, then removes that item, dropping its section if it empties.
     */
    public void removeindex(int index){
    	int itemindex=0;
    	int section=0;
		for (int i = 0; i < Sectionlist.size(); i++) {
			itemindex += get(i).size();
			if(itemindex > index){
				section = i;
				break;
			}
		}
		
		List<ChartTempObj> list = get(section);
		
		remove(section,list.size() - (itemindex-index));
    }
    
    /**
     * Inverse of getindex: section 1, position 1 after a section of 2 gives 3.
     */
    public int positionToindex(int section, int position){
    	int itemindex = 0;
	    for (int i=0;i<section;i++) {
		    itemindex+=get(i).size();
	    }
    	return itemindex+position;
    }

}
