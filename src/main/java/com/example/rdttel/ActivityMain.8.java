package com.example.rdttel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

public class ActivityMain extends ActionBarActivity {
	
	String YesNoTitle;
	globals g;

	private Boolean fermata_da_chiudere() {
		
		// True only when USB is not attached and both ids match.
		if(!g.USBattached && (g.macSel.datiFer.id == g.selFer.id))
			return true;
		else
			return false;
	}
	
	private void show_YesNo(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Parsed as (cliente 1 and Linea7Maiano) or Emulatore. Either way gives the plain dialog;
		// every other case gets the enlarged text below.
		if ((g.prm.cliente == 1) && costanti.Linea7Maiano || costanti.Emulatore ) {
		// attiva una finestra di dialogo per chiedere se confermare la scelta
			alertDialogBuilder.setTitle(YesNoTitle);
			// set dialog message
			alertDialogBuilder
				.setMessage(msg + System.getProperty("line.separator")+ g.nomi[50] + " ?")
				.setCancelable(false)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						esegui_yes(msg);
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// close the dialog; in function 5 with more than one
						// filtered item, reopen the function list
						dialog.cancel();
						if(g.funzione == 5) {
							if(g.macSel.ric.lstDspFil.size() > 1) {
								Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intent.putExtra("tipo", String.valueOf(20));
								startActivityForResult(intent, 58);
							}
						}
					}
				});
		} else {
			// A null title would throw when wrapped and measured below, so it is logged and
			// replaced with an empty title.
			if(YesNoTitle == null) {
				g.writeError("Fatal ActivityMain show_YesNo", "Title null");
				YesNoTitle = "";
			}
			SpannableStringBuilder titolo = new SpannableStringBuilder(YesNoTitle);
			// Spans cover the full text length, so the whole title and message are drawn at three
			// times size; the buttons at five times.
			titolo.setSpan(new RelativeSizeSpan(3f), 0, YesNoTitle.length(), 0);
			alertDialogBuilder.setTitle(titolo);
			String sTmp = msg + System.getProperty("line.separator")+ g.nomi[50] + " ?";
			SpannableStringBuilder msgB = new SpannableStringBuilder(sTmp);
			msgB.setSpan(new RelativeSizeSpan(3f), 0, sTmp.length(), 0);
			
			SpannableStringBuilder si = new SpannableStringBuilder(g.nomi[167]);
			si.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[167].length(), 0);
			
			SpannableStringBuilder no = new SpannableStringBuilder(g.nomi[168]);
			no.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[168].length(), 0);
				
			
			// attiva una finestra di dialogo per chiedere se confermare la scelta
			
			// set dialog message
			alertDialogBuilder
				.setMessage(msgB)
				.setCancelable(false)
				.setPositiveButton(si,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// esegui_yes gets the plain msg, not the spanned message text.
						esegui_yes(msg);
					}
				})
				.setNegativeButton(no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// close the dialog; in function 5 with more than one
						// filtered item, reopen the function list
						dialog.cancel();
						// Only in function 5 with more than one filtered item does No reopen
						// ActivityFunzioni (tipo 20, request code 58).
						if(g.funzione == 5) {
							if(g.macSel.ric.lstDspFil.size() > 1) {
								Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intent.putExtra("tipo", String.valueOf(20));
								startActivityForResult(intent, 58);
							}
						}
					}
				});
		}
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}
