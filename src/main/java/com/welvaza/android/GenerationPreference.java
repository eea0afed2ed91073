/*
 * Lets the user pick one of a set of millisecond timestamps from a dialog list that shows each one
 * as a formatted date. setGenerations first calls reset, which clears the pick and restores the
 * "Last generation" summary. A tap stores the chosen timestamp for getSelectedGen and shows its
 * date as the summary.
 */
package com.welvaza.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Date;
import java.util.Vector;

public class GenerationPreference extends ListPreference {
	/**
	 * Shared by the list items and the summary, so a picked entry reads the same in both places.
	 */
	private static final String FMT = "EEEE, MMMM dd, yyyy h:mmaa";
	/**
	 * -1 means nothing has been picked since the last reset.
	 */
	private long selectedGen = -1;
	private long[] availableGens = null;
	public GenerationPreference	(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void reset(){
		availableGens = null;
		selectedGen = -1;
		setSummary("Last generation");
	}
	public void setGenerations(Vector<Long> gens){
		this.reset();
		availableGens = new long[gens.size()];
		for(int i=0;i<gens.size();i++){
			availableGens[i] = gens.elementAt(i);
		}
	}
	private CharSequence[] getGenerationValues(){
		CharSequence[] gens = null;
		// Null or empty input gives null rather than an empty array.
		if(availableGens == null || availableGens.length == 0){
			return gens;
		}
		gens = new CharSequence[availableGens.length];
		for(int i=0; i<availableGens.length;i++){
			gens[i] = android.text.format.DateFormat.format(FMT, new Date(availableGens[i]));
		}
		return gens;
	}
	public long getSelectedGen(){
		return selectedGen;
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// Break if data isnt available
		if(availableGens == null){
			return;
		}
		builder.setItems(getGenerationValues(), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				// which follows the same order as getGenerationValues, so the tapped row maps
				// straight to its timestamp.
				GenerationPreference.this.selectedGen = availableGens[which];				
				GenerationPreference.this.setSummary(android.text.format.DateFormat.format(FMT, new Date(selectedGen)));
			}
		});
	}
}
