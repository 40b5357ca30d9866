/*
 * Builds a list screen in code on a RelativeLayout and fills it with strings chosen by the integer
 * list type passed in the "tipo" extra. It hands the picked entry back to the caller through
 * globals fields plus the activity result. onCreate stores the type in g.tipoLista, and
 * crea_layout then adds the title, the list and the buttons and picks the source array. Some types
 * fill the list at once; others arm a one-second Runnable that re-arms itself until a globals flag
 * reports the data ready, then fills the list. A tap writes g.itemSel and g.itemValue and finishes
 * with RESULT_OK, while the exit button finishes with RESULT_CANCELED.
 */
package com.example.rdttel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ActivityLista extends Activity {
	ListView list = null;
	RelativeLayout layout;
	globals g;
	/**
	 * Entries to show. They stay null when no case matches or a filter keeps nothing, and then no
	 * adapter is ever set. runnable3 reads this field later, so crea_layout must fill it before
	 * that timer fires.
	 */
	String[] cauList = null;
	/**
	 * note and txtNote exist only for finissaggio types 1 and 80 with cliente cliMAI; elsewhere
	 * they stay null.
	 */
	EditText note;
	TextView txtNote;
	TextView txtAttesa;
	/**
	 * btnPunti is created on the first tap in types 115 and 1007, and descr keeps the description
	 * of the cause tapped there.
	 */
	Button btnNote;
	Button btnPunti;
	String descr;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception here is only logged, so the activity stays open with whatever views were
		// already added.
		try {
			super.onCreate(savedInstanceState);
			layout = new RelativeLayout(this);
			setContentView(layout);
			
			Intent intent = getIntent(); 
			g = globals.getInstance();
			// The type defaults to 0 when the extra is absent. It is stored in globals, so the
			// click handlers and timers read it from there rather than from the intent.
			g.tipoLista = intent.getIntExtra("tipo",0);
			
			// Must run after tipoLista is set, since every branch of the layout keys off it.
			crea_layout();
			if (costanti.Emulatore || g.isLandscape)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} catch (Exception e) {
			globals.getInstance().writeError("Fatal ActivityLista onCreate", e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		// The polling timers re-arm themselves until their data arrive; a closed screen stops them.
		handler1.removeCallbacks(runnable1);
		handler2.removeCallbacks(runnable2);
		handler3.removeCallbacks(runnable3);
		handler4.removeCallbacks(runnable4);
		super.onDestroy();
	}
	
	/**
	 * Picks the title, then fills cauList through a switch on tipoLista, then wires the adapter
	 * and the buttons. Timed types leave cauList empty and rely on their Runnable to call
	 * init_cauList later.
	 */
	private void crea_layout() {
		try {
			String s;
			int size = g.FONT_VERYSMALL;
			TextView txt;
			
			s = g.titleLista;
			// Adds the selected machine's code except for types 180 and 80, and skips it when no
			// machine is selected.
			if ((g.tipoLista != 180) && (g.tipoLista != 80) && (g.macSel != null))
				s += " " + g.nomi[110] + " " + g.macSel.macchina;
			
			// For cliMAI types 1 and 80, the title uses other position arguments so it sits beside
			// the NOTE button added further down; type 1 also drops the title text.
			if ((g.tipoLista == 1 || g.tipoLista == 80) && (g.prm.cliente == clsParametri.cliMAI))
			{
				if (g.tipoLista == 1)
					s = "";
    			txt = g.add_TextView(this,layout,0,s,g.FONT_EXTRASMALL,15,0,70,10,true,false,true);
			}
			else
    			txt = g.add_TextView(this,layout,0,s,size,0,0,85,10,true,false,true);
			
    		txt.setBackgroundColor(Color.CYAN);
    		size = g.FONT_LARGE;
			list = g.add_ListView(this,layout,0,size,0,(g.tipoLista == 0) ? 20 : 10,100,90);
			
			// Fixed type numbers are handled first. The default branch switches on the selected
			// machine's kind, so the same number, such as 1, reads a different source for each
			// kind.
			switch(g.tipoLista) {
				case 0:
					cauList = g.addFerDescr;
					if (g.macSel.tipo == clsMacchina.IS_SPECOLA)
						cauList = g.addSpeDescr;
					// the list is shown only once the shift check has completed
					if ((g.prm.cliente == clsParametri.cliMAI) && (g.macSel.macchina.equals("12"))){
						g.arma_timer(handler3, runnable3, 1000);
					}
					break;
				case 100:
					cauList = g.addIntDescr;
					break;
				case 101:
					cauList = g.intDescr;
					break;
				case 102:
					cauList = g.selInt.descrSot;
					break;
				case 105:
					// Each row is add_descr, " : ", descr, plus descr1 when idSot is positive; for
					// example "A", "B" and "C" with idSot 2 give "A : B C".
					cauList = new String[g.macSel.lstInterv.size()];
					for (int i=0; i < g.macSel.lstInterv.size(); i++) {
						clsDatiInterventi intape = g.macSel.lstInterv.get(i);
						cauList[i] = intape.add_descr + " : " + intape.descr;
						if (intape.idSot > 0)
							cauList[i] += " " + intape.descr1;
					}
					break;
				case 107:
					try
					{
						String line;
						// The same log file that CancellaLogHandler deletes.
						File file = new File(g.DB_PATH + "/" + costanti.FILE_PREFIX_LOG + globals.getInstance().nrPostazione + ".log");
						FileReader fileReader = new FileReader(file);
						BufferedReader bufferedReader = new BufferedReader(fileReader);
						List<String> lines = new ArrayList<String>();
						while ((line = bufferedReader.readLine()) != null) {
						   lines.add(line);
						}
						bufferedReader.close();
						// One list entry per log line. An empty file gives an empty array rather
						// than null, so an empty adapter is still set. A read error other than a
						// missing file reaches the outer catch, which logs it before the exit
						// button is added.
						cauList = lines.toArray(new String[0]);
					}
					catch (FileNotFoundException e) {
						// no log file: nothing to show
					}
		    		break;
				case 115:
				case 1007:
					cauList = g.difDescr;
					break;
				case 180:
					cauList = new String[g.lstMac.size()];
					for (int i=0; i < g.lstMac.size(); i++) {
						cauList[i] = g.lstMac.get(i).macchina + " " + g.lstMac.get(i).descrizione;
					}
					break;
				case 1001:
					cauList = new String[g.macchine.size()];
					for (int i=0; i < g.macchine.size(); i++) {
						cauList[i] = g.macchine.get(i);
					}
					break;
				case 1002:
					cauList = g.lingue;
					break;
				case 1003:
					cauList = g.funzioni;
					break;
				case 1005:
					cauList = g.utilita;
					break;
				case 1006:
					cauList = g.emulatore;
					break;
	    	default:
	    		// Here macSel must be non-null, because its tipo chooses the branch.
	    		switch (g.macSel.tipo) {
    				case clsMacchina.IS_TELAIO:
    					switch(g.tipoLista) {
		    				case 1:
		    					// Skips the first NR_STATI_FISSI_TEL entries of ferDescr. With a
		    					// length of 12 and a constant of 3, the list holds 9 entries, so
		    					// list position p maps to ferDescr index p+3.
		    					cauList = new String[g.ferDescr.length-clsMacchina.NR_STATI_FISSI_TEL];
		    					System.arraycopy(g.ferDescr, clsMacchina.NR_STATI_FISSI_TEL, cauList, 0, g.ferDescr.length-clsMacchina.NR_STATI_FISSI_TEL);
		    					break;
		    				case 6:
		    					cauList = g.fnzPezza;
		    					break;
		    				case 16:
		    					cauList = new String[g.lstPezzeTel.size()];
		    					for (int i=0; i < g.lstPezzeTel.size(); i++) {
		    						cauList[i] = g.lstPezzeTel.get(i).xLista;
		    					}
		    					break;
		    				case 17:
		    				case 812:
		    					cauList = new String[g.lstSubbi.size()];
		    					for (int i=0; i < g.lstSubbi.size(); i++) {
		    						cauList[i] = g.lstSubbi.get(i).xLista;
		    					}
		    					break;
		    				case 811:
		    				case 813:
		    				case 815:
		    				{
		    					// Keeps only the pieces on the selected beam. sx is sized for
		    					// every piece and then trimmed, so 5 pieces with 2 matches give 2
		    					// entries, and no match gives an empty array.
		    					int nr=0;
		    					String[] sx = new String[g.lstPezzeTel.size()];
		    					for (int i=0; i < g.lstPezzeTel.size(); i++) {
		    						if (g.lstPezzeTel.get(i).subbio == g.subbioSel) {
		    							sx[nr++] = g.lstPezzeTel.get(i).xLista;
		    						}
		    					}
		    					cauList = new String[nr];
		    					System.arraycopy(sx, 0, cauList, 0, nr);
		    					break;
		    				}
		    				default:
		    					break;
	    				}
	    				break;
    				case clsMacchina.IS_FILATURA:
    					switch(g.tipoLista) {
		    				case 1:
		    					cauList = new String[g.ferDescr.length-clsMacchina.NR_STATI_FISSI_FIL];
		    					System.arraycopy(g.ferDescr, clsMacchina.NR_STATI_FISSI_FIL, cauList, 0, g.ferDescr.length-clsMacchina.NR_STATI_FISSI_FIL);
		    					break;
		    				case 202:
		    					cauList = new String[g.lstDspFil.size()];
		    					for (int i=0; i < g.lstDspFil.size(); i++) {
		    						clsDatiDspFil dsp = g.lstDspFil.get(i);
		    						cauList[i] = g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla) + 
		    								" - " + g.nomi[130] + " " + dsp.articolo + "/" + dsp.colore;
		    					}
		    					break;
		    				default:
		    					break;
	    				}
	    				break;
    				case clsMacchina.IS_FINISSAGGIO:
	    				switch (g.tipoLista) {
	    					case 1:
	    					case 80:
	    						cauList = new String[g.ferDescr.length-clsMacchina.NR_STATI_FISSI_FIN];
	    						System.arraycopy(g.ferDescr, clsMacchina.NR_STATI_FISSI_FIN, cauList, 0, g.ferDescr.length-clsMacchina.NR_STATI_FISSI_FIN);
	    						// The stored stop note is cleared each time this list opens.
	    						g.macSel.datiFer.note = "";
	    						if (g.prm.cliente == clsParametri.cliMAI) {
	    							// cliMAI adds a NOTE button, a one-line input and a label that
	    							// echoes the saved note.
	    							g.add_button(this,layout,1,"NOTE",Color.GREEN,g.FONT_VERYSMALL,0,0,15,10,new NoteFermataHandler(),null);
	    							note = g.add_EditText(this,layout,1,"",g.FONT_EXTRASMALL,15,2,70,8,false,false,false);
	    							note.setMaxLines(1);
	    							note.addTextChangedListener(new TextWatcher() {
	    							    public void afterTextChanged(Editable s) {
	    							    	// A trailing newline acts as the enter key. The whole
	    							    	// text, newline included, is saved to datiFer.note for
	    							    	// type 1 or to ferSel.noteNuove for type 80, echoed to
	    							    	// txtNote, and the field is then cleared and the
	    							    	// keyboard hidden. Clearing the field calls this
	    							    	// method again, and the length check stops it there.
	    							    	if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
	    							    		if (g.tipoLista == 1)
	    							    			g.macSel.datiFer.note = note.getText().toString();
	    							    		else
	    							    			g.ferSel.noteNuove = note.getText().toString();
	    									    txtNote.setText(note.getText().toString());    
	    									    note.setText("");    
	    										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    										imm.hideSoftInputFromWindow(note.getWindowToken(), 0);    
	    							    	}       
	    							    }    
	    							    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}    
	    							    public void onTextChanged(CharSequence s, int start, int before, int count) { }    
	    							});
	    							txtNote = g.add_TextView(this,layout,0,"",g.FONT_EXTRASMALL,0,90,100,90,true,false,true);
	    							// Type 80 starts by showing the note already stored on the
	    							// selected stop.
	    							if (g.tipoLista == 80)
	    								txtNote.setText(g.ferSel.note);
	    						}
	    						break;
	    					case 9:
	    					case 84:
	    						// Types 9 and 84 show a waiting label, and runnable1 fills the
	    						// list and hides the label once the data arrive.
	    						txtAttesa = g.add_TextView(this,layout,4,g.nomi[117],
	    													g.FONT_VERY_LARGE,10,40,80,30,true,true,true);
	    						g.arma_timer(handler1, runnable1, 1000);
	    						break;
	    					case 22:
	    						// Type 22 waits for the piece list through runnable4, and type 79
	    						// waits for the stops through runnable2.
	    						g.arma_timer(handler4, runnable4, 1000);
	    						break;
	    					case 79:
	    						g.arma_timer(handler2, runnable2, 1000);
	    						break;
	    					case 90:
	    						cauList = new String[g.macSel.lstLavDescr.length];
	    						if (g.macSel.lstLavDescr.length > 0)
	    							System.arraycopy(g.macSel.lstLavDescr, 0, cauList, 0, g.macSel.lstLavDescr.length);
	    						break;
	    					case 97:
	    						// The first two entries of difFinDescr are skipped; a length of 7
	    						// gives 5 entries.
	    						cauList = new String[g.difFinDescr.length-2];
	    						System.arraycopy(g.difFinDescr, 2, cauList, 0, g.difFinDescr.length-2);
	    						break;
	    					case 204:
	    						cauList = new String[g.lstDspFin.size()];
	    						for (int i=0; i < g.lstDspFin.size(); i++) {
	    							clsDatiDspFin dsp = g.lstDspFin.get(i);
	    							cauList[i] = g.get_cod_dsp_fin(dsp) + " - " + dsp.lavDescr;
	    						}
	    						break;
	    					case 408:
	    						cauList = new String[g.macSel.lstDspFin.size()];
	    						for (int i=0; i < g.macSel.lstDspFin.size(); i++) {
	    							clsDatiDspFin dsp = g.macSel.lstDspFin.get(i);
	    							cauList[i] = g.get_cod_dsp_fin(dsp);
	    						}
	    						break;
	    					case 409:
	    						cauList = new String[g.lstDspFinScarto.size()];
	    						for (int i=0; i < g.lstDspFinScarto.size(); i++) {
	    							clsDatiDspFin dsp = g.lstDspFinScarto.get(i);
	    							cauList[i] = g.get_cod_dsp_fin(dsp);
	    						}
	    						break;
	    					case 8888:
	    						// Taps on this type are ignored by the item listener, so the list
	    						// only displays these entries.
	    						cauList = g.lstDspCar.toArray(new String[0]);
	    						break;
	    					default:
	    						break;
	    				}
	    				break;
    				case clsMacchina.IS_PREPARAZIONE:
	    				switch (g.tipoLista) {
	    					case 1:
	    						cauList = new String[g.ferDescr1.length];
	    						System.arraycopy(g.ferDescr1, 0, cauList, 0, g.ferDescr1.length);
	    						break;
	    					case 15:
	    					case 301:
	    					case 305:
	    						// On a warper, types 15 and 301 list the groups not yet in
	    						// warping, and type 305 lists the groups in warping that are
	    						// suspended. The break inside this block means the incorsatrice
	    						// check below runs only for machines that are not warpers.
	    						if (g.macSel.isOrditoio) {
	    							String[] sx = new String[g.macSel.lstGrp.size()];
	    							int nr = 0;
	    			   	            for (int i=0;i < g.macSel.lstGrp.size(); i++) {
	    			   		    		if ((g.tipoLista != 305 && !g.macSel.lstGrp.get(i).inOrditura) || 
	    			   		    			(g.tipoLista == 305 && g.macSel.lstGrp.get(i).inOrditura)) {
	    			   		    			clsGrpPre grp = g.macSel.lstGrp.get(i);
	    			   		    			if ((g.tipoLista != 305) || (grp.sospeso)) {
			    					    		sx[nr++] = grp.grp + " : " +
			    												((grp.lstSub.size() == 1) ? g.nomi[71] + " " + grp.lstSub.get(0).subbio :
			    						    									grp.lstSub.size() + " " + g.nomi[268]) +
			    						    					" - " + g.nomi[72] + " " + grp.art.trim() +
			    								    			" - " + g.nomi[96] + " " + grp.Fili +
			    								    			" - " + g.nomi[49] + " " + grp.mt;
			    					    		// The planned start time is appended only when
			    					    		// inizioPrev is not empty.
			    					    		if (!grp.inizioPrev.equals(""))
			    					    			sx[nr-1] += " - " + g.nomi[114] + " " + g.format_data_ora_meno(grp.inizioPrev,true,false);
	    			   		    			}
	    			   		    		}
	    			   	            }
	    			   	            // When no group matches, cauList stays null and no list is
	    			   	            // shown.
	    			   	            if (nr > 0) {
	    			   	            	cauList = new String[nr];
	    			   	            	System.arraycopy(sx, 0, cauList, 0, nr);
	    			   	            }
	    			   	            break;
	    						}
	    						if (g.macSel.isIncorsatrice)
	    							cauList = g.lstSubbiDaIncorsare;
	    						break;
	    					case 302:
	    						// Every beam of the selected group is listed; beams flagged Ordito
	    						// get a suffix.
	    						cauList = new String[g.macSel.grp.lstSub.size()];
                                for (int i=0;i < g.macSel.grp.lstSub.size(); i++) {
		    						clsSubPre sub = g.macSel.grp.lstSub.get(i);
                                    cauList[i] = sub.subbio + " : " +
		    								g.nomi[72] + " " + sub.articolo.trim() +
									    	" - " + g.nomi[96] + " " + sub.fili +
									    	" - " + g.nomi[49] + " " + sub.metri;
		    						if (sub.Ordito)
		    							cauList[i] += " ("+ g.nomi[179] + ")";
                                }
	    						break;
	    					case 303:
	    						cauList = new String[g.macSel.fasiXlista.length];
	    						System.arraycopy(g.macSel.fasiXlista, 0, cauList, 0, g.macSel.fasiXlista.length);
	    						break;
	    					case 307:
	    					{
	    						// Same row format as type 302, but beams flagged Ordito are left
	    						// out, and no match leaves cauList null.
	    						String[] sx = new String[g.macSel.grp.lstSub.size()];
	    						int nr = 0;
                                for (int i=0;i < g.macSel.grp.lstSub.size(); i++) {
		    						clsSubPre sub = g.macSel.grp.lstSub.get(i);
		    						if (!sub.Ordito) {
		    							sx[nr++] = sub.subbio + " : " +
		    								g.nomi[72] + " " + sub.articolo.trim() +
									    	" - " + g.nomi[96] + " " + sub.fili +
									    	" - " + g.nomi[49] + " " + sub.metri;
		    						}
                                }
                                if (nr > 0) {
                                	cauList = new String[nr];
                                	System.arraycopy(sx, 0, cauList, 0, nr);
                                }
	    						break;
	    					}
	    					default:
	    						break;
	    				}
	    				break;
    				case clsMacchina.IS_SPECOLA:
    					switch(g.tipoLista) {
    						case 3:
    						{
    							// Walks the defects from last to first and keeps only open ones of
    							// tipo 2, so the newest defect comes first.
    							String[] sx = new String[g.macSel.datiPez.lstDifetti.size()];
    							int nt = 0;
    							for (int i = g.macSel.datiPez.lstDifetti.size()-1; i >= 0; i--) {
    								clsDatiDifetti dif = g.macSel.datiPez.lstDifetti.get(i);
    								if (dif.tipo == 2 && dif.aperto)
    									sx[nt++] = g.macSel.datiPez.lstDifetti.get(i).xLista;
    							}
    							if (nt > 0) {
    								cauList = new String[nt];
    								System.arraycopy(sx, 0, cauList, 0, nt);
    							}
    							break;
    						}
    						case 4:
    						case 5:
    						{
    							// All defects are listed in reverse: i counts down while j counts
    							// up, so the last defect lands at position 0.
    							cauList = new String[g.macSel.datiPez.lstDifetti.size()];
    							int j = 0;
    							for (int i = g.macSel.datiPez.lstDifetti.size()-1; i >= 0; i--) {
    								cauList[j++] = g.macSel.datiPez.lstDifetti.get(i).xLista;
    							}
    							break;
    						}
    						default:
    							break;
    					}
    					break;
    				default:
    					break;
	    		}
	    		break;
    	}
		
		// For list type 0 with cliente cliMAI, the list is filled here only when the selected machine's
		// line flag is false; otherwise it stays empty until runnable3 sees the shift check
		// finish. A null cauList never gets an adapter, so the screen shows no list.
		if ((g.tipoLista != 0) || (g.prm.cliente != clsParametri.cliMAI) || ((g.prm.cliente == clsParametri.cliMAI) && (!g.macSel.linea12MaianoPacchi))) {
			if (cauList != null)
				init_cauList(cauList);
		}
		
		// Every list type gets the red exit button at the top right.
		g.add_button(this,layout,1,g.nomi[53],Color.RED,g.FONT_SMALL,85,0,15,10,new MyExitHandler(),null);
		// Only the log viewer gets the button that deletes the log.
		if (g.tipoLista == 107)
			g.add_button(this,layout,1,g.nomi[104],Color.RED,g.FONT_SMALL,0,0,15,10,new CancellaLogHandler(),null);

		} catch (Exception e) {
			 globals.getInstance().writeError("Fatal ActivityLista crea_layout",e.toString());
		}
		
	}

    /**
     * Empties the input and the stored note (datiFer.note for type 1, ferSel.noteNuove otherwise),
     * then focuses the input and asks for the keyboard. txtNote keeps its old text until a new
     * note is entered.
     */
    class NoteFermataHandler implements View.OnClickListener {
    	public void onClick(View v) {   
    		note.requestFocus();
    		note.setText("");
    		if (g.tipoLista == 1)
    			g.macSel.datiFer.note = "";
    		else
    			g.ferSel.noteNuove = "";
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    imm.showSoftInput(note, InputMethodManager.SHOW_IMPLICIT);    
    	}  
    }
    
	/**
	 * Leaves without a selection; the empty Intent carries no data back.
	 */
	class MyExitHandler implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(); 
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	/**
	 * Deletes the station's log and closes only when the file exists; otherwise the tap does
	 * nothing and the screen stays open.
	 */
	class CancellaLogHandler implements View.OnClickListener {
		public void onClick(View v) {
			File file = new File(g.DB_PATH, costanti.FILE_PREFIX_LOG + g.nrPostazione + ".log");
			if (file.exists()) {
				file.delete();
			    globals.getInstance().myToast(ActivityLista.this, g.nomi[160]);
				Intent intent = new Intent(); 
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}

	/**
	 * Builds the result from the last tapped row and the current points. Row "X" with punti 3
	 * gives "X - " followed by nomi[28] and "3".
	 */
	class MyPuntiHandler implements View.OnClickListener {
		public void onClick(View v) {
			g.itemValue = (String) list.getItemAtPosition(g.itemSel) + " - " + g.nomi[28] + String.valueOf(g.punti);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Cycles the points through 1 to 4: from 4 the increment gives 5, which wraps to 1.
	 */
	class MyAddHandler implements View.OnClickListener {
		public void onClick(View v) {
			g.punti++;
			if (g.punti > 4)
				g.punti = 1;
			btnPunti.setText(descr + " " + g.nomi[28] + String.valueOf(g.punti));	
			
		}
	}
	
	/**
	 * Sets a fresh adapter each call, so the timers can call it after crea_layout has run. The row
	 * text size is forced in getView on every row.
	 */
	private void init_cauList(String[] cauList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.mylist,cauList) {
        	@Override
        	public View getView(int position, View convertView,ViewGroup parent) { 
        	View view =super.getView(position, convertView, parent);
        	TextView tv=(TextView) view.findViewById(android.R.id.text1);
        	tv.setTextSize(g.FONT_VERYSMALL);     	    
        	 return view;
        	} 
        };
            
        list.setAdapter(adapter);
        list.setDividerHeight(4);
        list.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        list.setVerticalScrollBarEnabled(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Type 8888 taps are ignored.
				if (g.tipoLista != 8888) {
        			g.itemSel = position;
        			// Defect-cause types do not close on a tap. They read the cause at the same
        			// position in lstCauDif, which assumes that list lines up with difDescr. They
        			// create the two points buttons once and update the label.
        			if ((g.tipoLista == 115) || (g.tipoLista == 1007)) {
						clsCauDif cau = g.lstCauDif.get(position);
						g.punti = cau.punti;
						descr = cau.descr;
						if (btnPunti == null) {
							btnPunti = g.add_button(ActivityLista.this,layout,1,"",Color.GREEN,g.FONT_EXTRASMALL,0,90,50,10,new MyPuntiHandler(),null);
							g.add_button(ActivityLista.this,layout,1,"+1",Color.CYAN,g.FONT_SMALL,55,90,10,10,new MyAddHandler(),null);
						}							
						btnPunti.setText(descr + " " + g.nomi[28] + String.valueOf(cau.punti));
        			}
        			else {
		    			g.writeError("Lista","Selezionato item "+String.valueOf(g.itemSel));
		    			g.itemValue = (String) list.getItemAtPosition(position);
		    			// Type 22 takes the second space-separated word of the row as g.prg; "A 17
		    			// B" gives "17".
		    			if (g.tipoLista == 22) {
		    				String[] val = g.itemValue.split(" ");
			    			g.prg = val[1];
		    			}
		    			Intent intent = new Intent(); 
		      		  	setResult(RESULT_OK, intent);
		      		  	finish();
        			}
				}
			}
        });
	}

	private final int interval1 = 1000; // 1 Second
	  private Handler handler1 = new Handler();
	  private Runnable runnable1 = new Runnable(){
	       @SuppressLint("ShowToast") public void run() {
			   // Type 84 waits for lstColliOk and a non-empty lstColli, while type 9 waits only
			   // for lstControlliOk. Filling the list ends the polling because the timer is not
			   // re-armed. Rows are numbered downwards, so with 3 items the first reads "3) ".
			   if (g.tipoLista == 84 && g.lstColliOk == true && g.lstColli.size() > 0) {
				   String[] cauList = new String[g.lstColli.size()];
				   globals g = globals.getInstance();
				   for (int i = 0; i < g.lstColli.size(); i++) {
					   clsCollo col = g.lstColli.get(i);
					   cauList[i] = String.valueOf(g.lstColli.size() - i) + ") " + String.valueOf(col.id) + " " + g.nomi[114] + " " +
							   col.inizio + " - " + g.nomi[115] + " " + col.fine + " - Kg " + String.valueOf(col.chili) + " " + String.valueOf(col.difetto);
				   }
				   if (cauList != null)
					   init_cauList(cauList);
				   txtAttesa.setVisibility(TextView.INVISIBLE);
			   }
			   else if (g.tipoLista == 9 && g.lstControlliOk == true) {
				   String[] cauList = new String[g.lstControlli.size()];
				   globals g = globals.getInstance();
				   for (int i = 0; i < g.lstControlli.size(); i++) {
					   clsControllo con = g.lstControlli.get(i);
					   // Each measurement appears only when its value is positive.
					   cauList[i] = String.valueOf(g.lstControlli.size() - i) + ") " + "data " + con.data + " - " + (con.val1 > 0 ? "Spes." + String.valueOf(con.val1) + "  " : "") + (con.val2 > 0 ? "Alt." + String.valueOf(con.val2) + "  " : "") +
											(con.val3 > 0 ? "Lung." + String.valueOf(con.val3) + "  " : "") + (con.val4 > 0 ? "Larg." + String.valueOf(con.val4) + "  " : "") +
											(con.val5 > 0 ? "Peso." + String.valueOf(con.val5) + "  " : "");
				   }
				   if (cauList != null)
					   init_cauList(cauList);
				   txtAttesa.setVisibility(TextView.INVISIBLE);
			   }
			   else  {
				   g.arma_timer(handler1, runnable1, interval1);
			   }
	       }
	  };

	  private final int interval2 = 1000; // 1 Second
	  private Handler handler2 = new Handler();
	  private Runnable runnable2 = new Runnable(){
	       @SuppressLint("ShowToast") public void run() {
			   // Polls until lstFermateOk is set, then lists the stops numbered downwards, as in
			   // runnable1.
			   if (g.lstFermateOk == true) {
				   String[] cauList = new String[g.lstFermate.size()];
				   globals g = globals.getInstance();
				   for (int i = 0; i < g.lstFermate.size(); i++) {
					   clsDatiFermata fer = g.lstFermate.get(i);
					   // The end part is left out when fine1 is empty, which shows the stop is
					   // still open.
					   cauList[i] = String.valueOf(g.lstFermate.size() - i) + ") " + g.nomi[114] + " '" + fer.inizio1 + "'" + (fer.fine1.equals("") ? "" : " - '" + g.nomi[115] + " " + fer.fine1 + "'") + "  " + String.valueOf(fer.descr) + " " + fer.note;
				   }
				   if (cauList != null)
					   init_cauList(cauList);
			   }
			   else  {
				   g.arma_timer(handler2, runnable2, interval2);
			   }
	       }
	  };
	  
	  private final int interval3 = 1000; // 1 Second
	  private Handler handler3 = new Handler();
	  private Runnable runnable3 = new Runnable(){
	       @SuppressLint("ShowToast") public void run() {
			   // Waits for the shift check. A non-empty msgErr is shown as a toast and the screen
			   // closes cancelled; otherwise the list prepared by crea_layout is shown.
			   if (g.testTurnoAperto) {
				   if (!g.msgErr.equals("")) {
					    g.myToast(ActivityLista.this,g.msgErr);
						Intent intent = new Intent(); 
						setResult(RESULT_CANCELED, intent);
						finish();
				   }
				   else
					   if (cauList != null)
						  init_cauList(cauList);
			   } else {
				   g.arma_timer(handler3, runnable3, interval3);
			   }
	       }
	  };	  
	  
	  private final int interval4 = 1000; // 1 Second
	  private Handler handler4 = new Handler();
	  private Runnable runnable4 = new Runnable(){
	       @SuppressLint("ShowToast") public void run() {
			   // Polls the first entry of macSel.lstDspFin, which must exist, until waitPezze
			   // clears. The semicolon-separated lstPezze becomes the rows, so "a;b" gives two
			   // rows, and an empty string shows msgErr and closes cancelled.
			   if (!g.macSel.lstDspFin.get(0).waitPezze) {
				   if (!g.macSel.lstDspFin.get(0).lstPezze.equals("")) {
				    	String val[] = g.macSel.lstDspFin.get(0).lstPezze.split(";");
				    	init_cauList(val);
				   }
				   else {
					   g.myToast(ActivityLista.this,g.msgErr);
					   Intent intent = new Intent(); 
					   setResult(RESULT_CANCELED, intent);
					   finish();
				   }
			   } else {
				   g.arma_timer(handler4, runnable4, interval4);
			   }
	       }
	  };	  
	  
}
