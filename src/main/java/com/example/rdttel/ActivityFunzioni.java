/*
 * Builds one of many small screens on a plain RelativeLayout and returns what the user enters
 * through fields of the shared globals singleton. The screen kind comes from the integer in the
 * "tipo" extra. crea_layout draws the labels, checkboxes and keypad for that kind, and keeps the
 * editable value labels in txt[] so the arrow keys can move a selection (rowSel) over them.
 * MyClickHandler edits txt[rowSel] one key at a time. OkClickHandler checks the values for the
 * current tipo, copies them into appGlobals fields such as num, prg, rep, itemSel or indexDsp,
 * then calls setResult(RESULT_OK) with an empty Intent and finishes. Some screens instead send a
 * query and wait on Handler timers that poll global flags.
 */
package com.example.rdttel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * One instance serves a single screen kind for its whole life. The one exception is the barcode
 * start kind, which crea_layout turns into the normal start kind. Most of the work runs on the UI
 * thread, through click listeners and the Handler runnables declared below.
 */
public class ActivityFunzioni extends Activity  {

    /**
     * Set from globals.getInstance() at the start of onCreate. Every runnable and handler reads
     * it, so it must be assigned before crea_layout runs or any timer is armed.
     */
    globals appGlobals;

    /**
     * Each value selects one case in crea_layout and one in OkClickHandler. The numbers are not
     * consecutive, and the caller passes them as a string extra that onCreate parses.
     */
    static final int TIPO_PARTITE_TRAMA=1;
    static final int TIPO_TIRELLA=2;
    static final int TIPO_DENSITATRAMA=3;
    static final int TIPO_VIS_PEZZA_IN_PROD=4;
    static final int TIPO_INIZ_CAR_USC=5;
    static final int TIPO_DSP_INIZIO=6;
    /**
     * Used only while the layout is built. At the end of its case in crea_layout, tipo is
     * rewritten to TIPO_DSP_INIZIO, so OkClickHandler handles it as the normal start screen with
     * txt[0] prefilled.
     */
    static final int TIPO_DSP_INIZIO_BARCODE=7;
    static final int TIPO_CAR_ING=8;
    static final int TIPO_DSP_INIZIO_NON_PREV=9;
    static final int TIPO_TURNO=10;
    static final int TIPO_VIS_CARRELLO=11;
    static final int TIPO_VIS_PARAMETRI=12;
    static final int TIPO_VIS_NR_DISPO=13;
    static final int TIPO_VIS_NR_DISPO_SEL=14;
    static final int TIPO_VIS_COLLI=15;
    static final int TIPO_VIS_TARE=16;
    static final int TIPO_VIS_NR_DISPO_FIL=20;
    static final int TIPO_FINE_DSP_LINEE=33;
    static final int TIPO_CONTROLLI=34;
    static final int TIPO_MODIFICA_TITOLO=21;
    static final int TIPO_MODIFICA_TESTE=22;
    static final int TIPO_LEVATA=24;
    static final int TIPO_PESOROCCA=25;
    static final int TIPO_MT_PEZZA=26;
    static final int TIPO_MT_SUBBIO=27;
    static final int TIPO_PREP_ART=28;
    static final int TIPO_PESO=32;
    static final int TIPO_DSP_KG=23;
    static final int TIPO_DSP_MT=30;
    static final int TIPO_TARA=31;
    static final int TIPO_PESO_MODIFICA=35;
    static final int TIPO_CONTROLLO_MODIFICA=36;
    static final int TIPO_CAVALLETTO=37;
    static final int TIPO_SCARTO=38;
    static final int TIPO_DSP_SCARTO=39;
    static final int TIPO_PW_TURNO=46;
    static final int TIPO_PW_INIZ_INT=47;
    static final int TIPO_PW_FINE_INT=48;
    static final int TIPO_FILE_CONFIGURAZIONE=49;
    static final int TIPO_USCITA_PROGRAMMA=50;

    /**
     * Button ids and btn[] indexes for the non-digit keys. The digit buttons use ids 0 to 9, so
     * these start at 10 and MyClickHandler can treat any id below 10 as a digit.
     */
    static final int KEY_UP=10;
    static final int KEY_BKS=11;
    static final int KEY_DWN=12;
    static final int KEY_PUNTO=13;

    /**
     * Ids for buttons that have their own listeners. Some of them equal digit ids, but
     * MyClickHandler never receives clicks from these buttons. Of this group, only BTN_NOTE is
     * also used as an index into btn[].
     */
    private static int BTN_OK=1;
    private static int BTN_ESCI=2;
    private static int BTN_PESO=3;
    private static int BTN_DELCOLLO=4;
    private static int BTN_RISTAMPA=5;
    private static int BTN_NOTE=14;

    /**
     * Screen kind parsed from the intent. Both the layout switch and the OK switch branch on it.
     */
    int tipo;
    String titolo;
    /**
     * Number of rows the arrow keys can cycle through in txt[]. The up and down buttons are only
     * created when this is above 1.
     */
    int rowCount = 1;
    /**
     * Passed unchanged to select_label and deselect_label. This class always treats it as one
     * value label per row.
     */
    int itemPerRiga=1;
    /**
     * Maximum length a digit key may extend txt[rowSel] to. When a case leaves it at 0, every
     * digit press is ignored.
     */
    int maxLen;
    /**
     * Index into txt[] of the value label that keypad presses edit. It starts at 0 and changes
     * only through select_label in crea_layout and su_giu.
     */
    int rowSel;
    /**
     * Set only by NoteDispoHandler. onGo reads it to hide the soft keyboard.
     */
    InputMethodManager imm;
    /**
     * Upper limit for row 2 on the spinning start screen. crea_layout computes it and
     * OkClickHandler compares the typed value against it.
     */
    int maxOut;

    /**
     * Poll period of runnable1, which waits for the package list on TIPO_VIS_COLLI.
     */
    private final int INTERVAL1 = 1000; // 1 Second

    private Handler handler1 = new Handler();

    // Shows the list of packages once it has been loaded
    private Runnable runnable1 = new Runnable() {
        // Re-arms itself every INTERVAL1 until lstColliOk is set and the list has entries, then
        // draws every row once and stops. Row i is drawn at y = ALT3*(i+2), directly under the
        // header row at y = ALT3, in the same x columns as the headers added for TIPO_VIS_COLLI.
        // With ALT3 = 8, the first package sits at 16 and the second at 24.
        @SuppressLint("ShowToast")
        @Override
        public void run() {
            // A list that is marked loaded but is still empty keeps the poll running. It only
            // stops when onDestroy removes the callback.
            if(appGlobals.lstColliOk && appGlobals.lstColli.size()>0){
                for (int i = 0; i < appGlobals.lstColli.size(); i++) {
                    clsCollo col = appGlobals.lstColli.get(i);
                    globals my=globals.getInstance();
                    // The row number shown is i+1, so numbering starts at 1 even though the list
                    // index starts at 0.
                    my.add_TextView(ActivityFunzioni.this,layout,4,String.valueOf(i+1),my.FONT_SMALL,2,ALT3*(i+2),10,ALT3,true,false,false);
                    my.add_TextView(ActivityFunzioni.this,layout,4,col.inizio,my.FONT_VERYSMALL,15,ALT3*(i+2),20,ALT3,false,false,false);
                    my.add_TextView(ActivityFunzioni.this,layout,4,col.fine,my.FONT_VERYSMALL,32,ALT3*(i+2),20,ALT3,false,false,false);
                    my.add_TextView(ActivityFunzioni.this,layout,4,String.valueOf(col.chili),my.FONT_SMALL,52,ALT3*(i+2),10,ALT3,false,false,false);
                    my.add_TextView(ActivityFunzioni.this,layout,4,String.valueOf(col.difetto),my.FONT_VERYSMALL,62,ALT3*(i+2),38,ALT3,false,false,false);
                }
            }else
                appGlobals.arma_timer(handler1,runnable1,INTERVAL1);
        }
    };

    private final int INTERVAL = 1000; // 1 Second
    private Handler handler = new Handler();

    /**
     * Armed by OkClickHandler right after esegui_query, once msgOk has been cleared. While msgOk
     * stays false, the request is treated as unanswered.
     */
    private Runnable runnable = new Runnable() {
        @SuppressLint("ShowToast")
        @Override
        public void run() {
            // This polls once per INTERVAL until msgOk becomes true and re-arms itself until then.
            // Only closing the screen stops it otherwise, so the wait label stays up as long as no
            // answer sets the flag.
            if(appGlobals.msgOk) {
                // Handles a spinning machine start where the answer holds exactly one entry with
                // titolo 0. The user gets a toast and the keypad back, and titolo is set to 1 so
                // the same entry does not trigger the warning again. Execution then continues
                // below, so the screen still closes.
                if(appGlobals.macSel.tipo==clsMacchina.IS_FILATURA && tipo==TIPO_DSP_INIZIO && appGlobals.lstDspFil.size()==1 && appGlobals.lstDspFil.get(0).titolo==0){
                    txtAttesa.setVisibility(TextView.INVISIBLE);
                    appGlobals.myToast(ActivityFunzioni.this, appGlobals.nomi[111] + " " + appGlobals.nomi[202] + " = 0 !");
                    set_tasti(View.VISIBLE);
                    appGlobals.lstDspFil.get(0).titolo=1;
                }
                // The result Intent has no extras. The caller learns the outcome from the fields
                // the answer wrote into globals.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }else
                appGlobals.arma_timer(handler,runnable,INTERVAL);
        }
    };

    /**
     * Time an out-of-tolerance weight message stays on screen before runnable2 closes the screen.
     */
    private final int INTERVAL2 = 10000; // 10 Seconds
    private Handler handler2 = new Handler();

    /**
     * Armed only when OkClickHandler has built msgPeso. It closes with RESULT_OK, so the weight
     * values already stored in globals are still handed back after the warning.
     */
    private Runnable runnable2 = new Runnable() {
        @SuppressLint("ShowToast")
        @Override
        public void run() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
        }
    };

    /**
     * Delay between asking the scale for a weight in chiedi_peso and reading appGlobals.netto in
     * runnable3.
     */
    private final int INTERVAL3 = 5000; // 5 Seconds
    private Handler handler3 = new Handler();
    /**
     * Large wait label. It is created hidden for the screen kinds listed at the end of
     * crea_layout, and for TIPO_PESO with a scale address. It also serves as a message area on the
     * configuration screen.
     */
    TextView txtAttesa;

    /**
     * Runs once, with no re-arm. It reads netto 5 seconds after the request. A value of 0 or less
     * leaves txt[0] as it is, so the user can still type the weight.
     */
    private Runnable runnable3 = new Runnable() {
        @Override
        public void run() {
        	txtAttesa.setVisibility(TextView.INVISIBLE);
            if(appGlobals.netto>0){
                txt[0].setText(String.valueOf(appGlobals.netto));
                globals.getInstance().writeError("Peso da bilancia", "Netto: " + String.valueOf(appGlobals.netto));
            }
        }
    };

    /**
     * Poll period for the previous processing data requested on TIPO_DSP_MT.
     */
    private final int INTERVAL4 = 1000; // 1 Second
    private Handler handler4 = new Handler();
    /**
     * Multi-use label. Depending on tipo it holds the prompt text, the package information line,
     * the missing-package warning, the previous processing data, or the red tolerance overlay
     * created in OkClickHandler.
     */
    TextView txtMod;

    /**
     * Re-arms itself every INTERVAL4 until datiUltimaLav is non-empty, then copies the value into
     * txtMod and stops. crea_layout clears datiUltimaLav before starting the request, so an older
     * value cannot end the wait early.
     */
    private Runnable runnable4 = new Runnable() {
        @Override
        public void run() {
            if(!appGlobals.datiUltimaLav.equals("")){
                appGlobals.writeError("handler", appGlobals.datiUltimaLav);
                txtMod.setText(appGlobals.datiUltimaLav);
            }else
                appGlobals.arma_timer(handler4,runnable4,INTERVAL4);
        }
    };

    /**
     * Free text field. It holds the note on TIPO_FINE_DSP_LINEE and TIPO_SCARTO, and the value
     * typed with the soft keyboard on TIPO_CAVALLETTO.
     */
    EditText myEditText;
    /**
     * Entry of macSel.lstDspFin at indexDsp, set for the end-of-line, tare and weight screens.
     * OkClickHandler later writes its note and reads its tara.
     */
    clsDatiDspFin dspF;
	
    /**
     * Type code shown on the configuration screen when it opens. OkClickHandler compares it with
     * txt[3] to detect a change.
     */
    String tipoMac;
    
    /**
     * Seven slots are enough for the configuration screen, which uses indices 0 to 6. The list
     * screens replace the array with a larger one so that every row can be stored.
     */
    TextView txt[]=new TextView[7];
    /**
     * Indices 0 to 3 are used. Which of them exist depends on tipo, so code that reads them first
     * checks the tipo that created them.
     */
    CheckBox chk[]=new CheckBox[4];
    RelativeLayout layout;
    /**
     * Indices 0 to 9 hold the digit keys, 10 to 13 the KEY_ buttons and 14 the NOTE button of
     * TIPO_SCARTO.
     */
    private Button btn[]=new Button[15];
    /**
     * Row height of the package and tare lists. runnable1 uses it too, so its rows line up with
     * the headers.
     */
    int ALT3=8; 

    /**
     * Builds the whole screen in code, with no layout resource. A missing or non-numeric "tipo"
     * extra throws inside the try block and is only logged, so crea_layout is never reached.
     */
    @Override
 	protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            layout=new RelativeLayout(this);
            setContentView(layout);

            appGlobals=  globals.getInstance();
            Intent intent = getIntent();
            tipo=Integer.parseInt(intent.getStringExtra("tipo"));
            titolo = intent.getStringExtra("titolo");

            // When a machine is selected, the machine code is appended to the title, with
            // nomi[110] placed before it unless this is the parameter screen. For example, the
            // title "X" becomes "X <nomi[110]> <macchina>". The exit, cart and package screens
            // keep the plain title.
            if(appGlobals.macSel!=null && tipo!=TIPO_USCITA_PROGRAMMA && tipo!=TIPO_VIS_CARRELLO && tipo!=TIPO_VIS_COLLI){
                if(tipo!=TIPO_VIS_PARAMETRI)
                    titolo+=" " + appGlobals.nomi[110];
                titolo+=" " + appGlobals.macSel.macchina;
            }
            getWindow().getDecorView().setBackgroundColor(Color.rgb(200,200,200)); 
            crea_layout();

            // Landscape is forced on the emulator or when the global landscape flag is set.
            // Otherwise the system orientation is kept.
            if(costanti.Emulatore || appGlobals.isLandscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }catch(Exception ex){
            globals.getInstance().writeError("Fatal ActivityFunzioni onCreate", ex.toString());
        }
 	}
    
    @Override
    protected void onDestroy() {
        // The polling timers re-arm themselves until their answer arrives; a closed screen stops them.
        handler.removeCallbacks(runnable);
        // The package list poll and the previous-processing poll re-arm themselves in the same
        // way, so both are removed here as well.
        handler1.removeCallbacks(runnable1);
        handler4.removeCallbacks(runnable4);
        super.onDestroy();
    }

    /**
     * Prompt for the title entry in its normal form. It joins two nomi entries with the code that
     * cod_dsp_fil builds from the entry's dsp and sigla. crea_layout and cambia_tipo_titolo both
     * use it.
     */
    private String get_lab_titolo(clsDatiDspFil dsp){
    	return (appGlobals.nomi[202] + " " + appGlobals.nomi[137] + " " + appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla) + " :");
    }
    
    /**
     * Prompt for the heads count on TIPO_MODIFICA_TESTE, built from the same entry code.
     */
    private String get_lab_teste(clsDatiDspFil dsp){
    	return (appGlobals.nomi[301] + " " + appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla) + " :");
    }
    
    /**
     * Prompt for the kilogram entry on TIPO_DSP_KG. The suffix comes from myMsg(201).
     */
    private String get_lab_kg(clsDatiDspFil dsp){
    	return (appGlobals.nomi[137] + " " + appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla) 
           + " " + appGlobals.myMsg(201));
    }
    
    /**
     * Adds the title, then the widgets for the current tipo, then a common tail: the hidden wait
     * label, the keypad, the OK and exit buttons, and the first row selection. The case code has
     * to store every editable value label in txt[] in row order and set rowCount and maxLen,
     * because MyClickHandler and su_giu only work through those fields. Any exception is logged
     * with the tipo, shown as a toast, and closes the screen.
     */
    private void crea_layout(){
        // Default value width, the form row height (ALT1) and the list row height (ALT2), in the
        // units add_TextView takes. The title spans 0 to 100 in those units.
        int LAR=25;
        int ALT1=9;
        int ALT2=7;
        try{
            // The title label takes the full width at the top, and the rows below start at y 10 or
            // ALT1.
            TextView lbl=appGlobals.add_TextView(this,layout,0,titolo,appGlobals.FONT_SMALL,0,0,100,ALT1-1,true,false,true);
            lbl.setBackgroundColor(Color.rgb(0,255,255));

            int TOP;
            switch(tipo){
               // Three empty rows. OkClickHandler pads row 0 and stores all three into num, prg
               // and rep.
               case TIPO_PREP_ART:
                   maxLen=6;
                   rowCount=3;
                   appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(72),appGlobals.FONT_SMALL,5,10,30,ALT1,false,false,false);
                   txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,25,10,LAR,ALT1,true,false,false);
                   appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(74),appGlobals.FONT_SMALL,5,20,30,ALT1,false,false,false);
                   txt[1] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,25,20,LAR,ALT1,true,false,false);
                   appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(96),appGlobals.FONT_SMALL,5,30,30,ALT1,false,false,false);
                   txt[2] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,25,30,LAR,ALT1,true,false,false);
            		break;
            		
            	case TIPO_LEVATA:
                    rowCount=1;
            		maxLen=3;
                    appGlobals.writeError("Levata","Index " + String.valueOf(appGlobals.indexDsp) + " su " + appGlobals.macSel.ric.lstDspFil.size());
                    if(appGlobals.indexDsp>=appGlobals.macSel.ric.lstDspFil.size()){
                        appGlobals.writeError("Levata","Errore?");
                    }
            		// The field starts with the entry's out value. OK rejects a larger number
            		// unless the machine has noLevateRocche set.
            		clsDatiDspFil dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.indexDsp);
            		appGlobals.add_TextView(this,layout,4,appGlobals.nomi[293] + " " + appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla) ,appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
            	    txt[0] = appGlobals.add_TextView(this,layout,4,String.valueOf(dsp.out),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
   	               break;
            		
	         // The gram value is truncated to an int for display, so any decimals are not shown,
	         // and maxLen 4 allows at most four digits.
	         case TIPO_PESOROCCA:
                    rowCount=1;
                    maxLen=4;
                    dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.indexDsp);
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[230] + " (gr) " + appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla) ,appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
            	    txt[0] = appGlobals.add_TextView(this,layout,4,String.valueOf((int)dsp.gr_rocca),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
   	               break;
                // Spaces are removed so the keypad can edit the values as plain digits.
                // OkClickHandler puts each row back into shape through format_partita.
                case TIPO_PARTITE_TRAMA:   
                    maxLen=4;
                    rowCount=3;
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[57] +  " 1 :",appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,appGlobals.macSel.datiPez.trama1.replace(" ", ""),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[57] +  " 2 :",appGlobals.FONT_SMALL,5,20,40,ALT1,false,false,false);
                    txt[1] = appGlobals.add_TextView(this,layout,4,appGlobals.macSel.datiPez.trama2.replace(" ", ""),appGlobals.FONT_SMALL,50,20,LAR,ALT1,true,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[57] +  " 3 :",appGlobals.FONT_SMALL,5,30,40,ALT1,false,false,false);
                    txt[2] = appGlobals.add_TextView(this,layout,4,appGlobals.macSel.datiPez.trama3.replace(" ", ""),appGlobals.FONT_SMALL,50,30,LAR,ALT1,true,false,false);
                    
                    break;
                // Both kinds show the current density truncated to an int and, on OK, store the
                // typed value in appGlobals.densita.
                case TIPO_TIRELLA:   
            	case TIPO_DENSITATRAMA:   
                    maxLen=3;
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(56),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,String.valueOf((int)appGlobals.macSel.datiPez.densita),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                    break;
                    
                // Read-only summary of the piece in production. The tail of crea_layout gives this
                // kind only the exit button. Labels sit in column 5 and values in column WID.
                case TIPO_VIS_PEZZA_IN_PROD:   
                    int WID=45;
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(71),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
            		appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.datiPez.subbio),appGlobals.FONT_SMALL,WID,10,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(70),appGlobals.FONT_SMALL,5,19,40,ALT1,false,false,false);
                   	String myPezza=appGlobals.macSel.datiPez.pezza;
                   	// If pezzaMadre is null, trim throws, the exception is ignored, and only pezza
                   	// is shown. A blank value also adds nothing. For example, pezza "P1" with
                   	// pezzaMadre "M9" shows "P1 (M9)".
                   	try{
                   		if(!appGlobals.macSel.datiPez.pezzaMadre.trim().equals("")) myPezza+=" (" + appGlobals.macSel.datiPez.pezzaMadre+ ")";
                   	}catch(Exception e){}
                	appGlobals.add_TextView(this,layout,4,myPezza,appGlobals.FONT_SMALL,WID,19,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(46),appGlobals.FONT_VERYSMALL,5,28,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.format_data_ora_meno(appGlobals.macSel.datiPez.inizio, true, true)),appGlobals.FONT_VERYSMALL,WID,28,60,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(68),appGlobals.FONT_VERYSMALL,5,37,50,ALT1,false,false,false);
                    // With no planned start, the label is shown with an empty value.
                    if(appGlobals.macSel.datiPez.inizioPrevisto!=null)
                    	appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.format_data_ora_meno(appGlobals.macSel.datiPez.inizioPrevisto, true, true)),appGlobals.FONT_VERYSMALL,WID,37,60,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(72),appGlobals.FONT_SMALL,5,46,40,ALT1,false,false,false);
                    // The article gets a smaller font and a taller box starting at 44, two units
                    // above its label at 46, so a longer description can wrap.
                    appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.datiPez.articolo),appGlobals.FONT_EXTRASMALL,25,44,75,ALT1+4,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(73),appGlobals.FONT_SMALL,5,55,40,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.datiPez.variante),appGlobals.FONT_SMALL,WID,55,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(54),appGlobals.FONT_SMALL,5,64,40,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.macSel.datiPez.trama1 + " " + appGlobals.macSel.datiPez.trama2 +  " " + appGlobals.macSel.datiPez.trama3,appGlobals.FONT_SMALL,WID,64,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(79),appGlobals.FONT_SMALL,5,73,40,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.fermate_pezza()),appGlobals.FONT_SMALL,WID,73,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(74),appGlobals.FONT_SMALL,5,82,40,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.format_metri2(appGlobals.macSel.datiPez.metri, appGlobals.macSel.datiPez.metriTeorici),appGlobals.FONT_SMALL,WID,82,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(56),appGlobals.FONT_SMALL,5,91,40,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.datiPez.densita),appGlobals.FONT_SMALL,WID,91,50,ALT1,false,false,false);
                    break;
                     	
                // Single-field screens. The cart screens are later sent as a query, while
                // TIPO_INIZ_CAR_USC only returns RESULT_OK once the value is not empty and not
                // zero.
                case TIPO_INIZ_CAR_USC:   
                case TIPO_CAR_ING:            
                case TIPO_VIS_CARRELLO:    
                    maxLen=4;
                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(134),appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                    break;

                // The typed number is later looked up among the ids of lstAddFer.
                case TIPO_TURNO:
                    rowCount=1;
                    maxLen=5;
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[77],appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                    break;

                // Read-only. Without a selected machine the screen closes and the return skips the
                // common tail, so no buttons are added. A machine type with no case below shows
                // only the title.
                case TIPO_VIS_PARAMETRI:
                    if(appGlobals.macSel==null){
                        finish();
                        return;
                    }
                    // Value column position and width for the weaving rows. The other machine
                    // types narrow these.
                    int xStart=65;
                    int xDim=35;
                    switch(appGlobals.macSel.tipo){
                        case clsMacchina.IS_TELAIO:
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(21),appGlobals.FONT_SMALL,5,ALT1,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.tirelle),appGlobals.FONT_SMALL,xStart,ALT1,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(170),appGlobals.FONT_SMALL,5,18,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.metriSdopp),appGlobals.FONT_SMALL,xStart,18,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(171),appGlobals.FONT_SMALL,5,27,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.pezzeMultiple),appGlobals.FONT_SMALL,xStart,27,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(172),appGlobals.FONT_SMALL,5,36,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiInvioDati),appGlobals.FONT_SMALL,xStart,36,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(173),appGlobals.FONT_SMALL,5,45,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiAttesa),appGlobals.FONT_SMALL,xStart,45,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(174),appGlobals.FONT_SMALL,5,54,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiNCod),appGlobals.FONT_SMALL,xStart,54,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(175),appGlobals.FONT_SMALL,5,63,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.battuteMarcia),appGlobals.FONT_SMALL,xStart,63,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(176),appGlobals.FONT_SMALL,5,72,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.segnali),appGlobals.FONT_SMALL,xStart,72,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,"Indice :",appGlobals.FONT_SMALL,5,81,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.indice) + "/" + String.valueOf(appGlobals.macSel.indiceScheda),appGlobals.FONT_SMALL,xStart,81,xDim,ALT1,false,false,false);
                            break;
                        case clsMacchina.IS_FILATURA:
                            // Spinning machines have more rows, so the row height drops to 7 and
                            // the rows sit at 10, 17, 24 and so on.
                            ALT1=7;
                            xDim=30;
                            xStart=50;
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(301),appGlobals.FONT_SMALL,5,10,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.maxOut),appGlobals.FONT_SMALL,xStart,10,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(172),appGlobals.FONT_SMALL,5,17,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiInvioDati),appGlobals.FONT_SMALL,xStart,17,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(173),appGlobals.FONT_SMALL,5,24,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiAttesa),appGlobals.FONT_SMALL,xStart,24,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(237),appGlobals.FONT_SMALL,5,31,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.secLev),appGlobals.FONT_SMALL,xStart,31,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(238),appGlobals.FONT_SMALL,5,38,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.secFtl),appGlobals.FONT_SMALL,xStart,38,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(239),appGlobals.FONT_SMALL,5,45,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.macSel.isMultiDispo.booleanValue() ? appGlobals.nomi[167] : appGlobals.nomi[168],appGlobals.FONT_SMALL,xStart,45,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(240),appGlobals.FONT_SMALL,5,52,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.macSel.isCambioPartita.booleanValue() ? appGlobals.nomi[167] : appGlobals.nomi[168],appGlobals.FONT_SMALL,xStart,52,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(227),appGlobals.FONT_SMALL,5,59,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.macSel.isChgTitolo.booleanValue() ? appGlobals.nomi[167] : appGlobals.nomi[168],appGlobals.FONT_SMALL,xStart,59,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(299),appGlobals.FONT_SMALL,5,66,45,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.macSel.isLevataUnica.booleanValue() ? appGlobals.nomi[167] : appGlobals.nomi[168],appGlobals.FONT_SMALL,xStart,66,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(298),appGlobals.FONT_SMALL,5,73,45,ALT1,false,false,false);
                            // The board label. Each later test overrides the earlier ones, so when
                            // several flags are set, the last matching one is shown. The two-board
                            // form shows coeff and coeff+1, for example "3/4" when coeff is 3.
                            String tipoScheda="Nessuna";
                            if(appGlobals.esisteTexInput) tipoScheda="TexInput";
                            if(appGlobals.isMoxa) tipoScheda="MOXA " + String.valueOf((int)appGlobals.macSel.coeff);
                            if(appGlobals.isMoxaN) tipoScheda="2 MOXA " + String.valueOf((int)appGlobals.macSel.coeff) + "/" + String.valueOf((int)(appGlobals.macSel.coeff+1));
                            appGlobals.add_TextView(this,layout,4,tipoScheda,appGlobals.FONT_SMALL,xStart,73,xDim,ALT1,false,false,false);
                            break;
                        case clsMacchina.IS_FINISSAGGIO:
                            ALT1=7;
                            xStart=45;
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(239),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.isMultiDispo),appGlobals.FONT_SMALL,xStart,10,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(178),appGlobals.FONT_SMALL,5,17,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.isCheckLavPrima),appGlobals.FONT_SMALL,xStart,17,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(172),appGlobals.FONT_SMALL,5,24,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiInvioDati),appGlobals.FONT_SMALL,xStart,24,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(173),appGlobals.FONT_SMALL,5,31,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiAttesa),appGlobals.FONT_SMALL,xStart,31,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(97),appGlobals.FONT_SMALL,5,38,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.lunghezza),appGlobals.FONT_SMALL,xStart,38,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(169),appGlobals.FONT_SMALL,5,45,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.percMetriSup),appGlobals.FONT_SMALL,xStart,45,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.nomi[98] + " - " + appGlobals.myMsg(99),appGlobals.FONT_SMALL,5,52,40,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.conti_giro) + " - " + String.valueOf(appGlobals.macSel.mm_giro),appGlobals.FONT_SMALL,xStart,52,xDim,ALT1,false,false,false);
                            // Neck sizes, and the network address when one is set, are shown only
                            // for the cliMAI client.
                            if(appGlobals.prm.cliente==clsParametri.cliMAI){
                                appGlobals.add_TextView(this,layout,4,appGlobals.nomi[214] + " (min/max):",appGlobals.FONT_SMALL,5,59,40,ALT1,false,false,false);
                                appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.collo) + " (" + String.valueOf(appGlobals.macSel.colloMin) + ":" + String.valueOf(appGlobals.macSel.colloMax) + ")",appGlobals.FONT_VERYSMALL,xStart,59,xDim,ALT1,false,false,false);
                                // The shown address joins a fixed prefix, chosen by whether the
                                // machine code is "11" or "41", with myAddress as the last part.
                                if(appGlobals.macSel.myAddress>0){
                                    appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(287),appGlobals.FONT_SMALL,5,66,40,ALT1,false,false,false);
                                    String address="10.11.45.";
                                    if(appGlobals.macSel.macchina.equals("11") || appGlobals.macSel.macchina.equals("41")) address="10.11.56.";
                                    appGlobals.add_TextView(this,layout,4,address + String.valueOf(appGlobals.macSel.myAddress),appGlobals.FONT_SMALL,xStart,66,xDim,ALT1,false,false,false);
                                }
                            }
                            break;
                        // The value column keeps xStart 65 and xDim 35 from the weaving defaults.
                        case clsMacchina.IS_PREPARAZIONE:
                            ALT1=8;
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(172),appGlobals.FONT_SMALL,5,10,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiInvioDati),appGlobals.FONT_SMALL,xStart,10,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(173),appGlobals.FONT_SMALL,5,18,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.minutiAttesa),appGlobals.FONT_SMALL,xStart,18,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(98),appGlobals.FONT_SMALL,5,26,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.conti_giro),appGlobals.FONT_SMALL,xStart,26,xDim,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(99),appGlobals.FONT_SMALL,5,34,60,ALT1,false,false,false);
                            appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.mm_giro),appGlobals.FONT_SMALL,xStart,34,xDim,ALT1,false,false,false);
                            break;
                        default:
                            break;
                    }
                    break;

                // Row 0 takes the meters, and chk[0] decides the ristampaCollo flag that OK
                // stores.
                case TIPO_MT_PEZZA:
                    maxLen=6;
                    txtMod = appGlobals.add_TextView(this,layout,4,appGlobals.nomi[74] + " " + appGlobals.nomi[304],appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                    chk[0]=appGlobals.add_CheckBox(this, layout,4, appGlobals.nomi[303], appGlobals.FONT_SMALL, 5, 20,45,ALT1, true);
                    break;

                // ristampaCollo is set as soon as the screen opens, whether or not the user
                // confirms.
                case TIPO_MT_SUBBIO:
                    maxLen=6;
                    txtMod = appGlobals.add_TextView(this,layout,4,appGlobals.nomi[74] + " " + appGlobals.nomi[279],appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                    appGlobals.ristampaCollo=true;
                    break;
                    
                // Row 0 is the number to start. On finishing machines row 1 holds a second value
                // that defaults to "1". Spinning machines add row 2, holding maxOut, and a section
                // row 3 when isGestioneSezioni is set. TOP, the y of the checkbox row, moves down
                // 10 when the section row exists.
                case TIPO_DSP_SCARTO:   
                case TIPO_DSP_INIZIO:
                case TIPO_DSP_INIZIO_BARCODE:
                case TIPO_DSP_INIZIO_NON_PREV:
                	 maxLen=6;
                     ALT1-=1;
                     LAR=35;
                     TOP=35;
                 	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(132),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                	txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                	// The barcode variant pre-fills the number that the caller placed in
                	// appGlobals.num.
                	if(tipo==TIPO_DSP_INIZIO_BARCODE) txt[0].setText(appGlobals.num);
                	if(appGlobals.macSel.tipo==clsMacchina.IS_FINISSAGGIO){
                		rowCount=2;
                     	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(136),appGlobals.FONT_SMALL,5,10+ALT1,40,ALT1,false,false,false);
                    	txt[1] = appGlobals.add_TextView(this,layout,4,"1",appGlobals.FONT_SMALL,50,10+ALT1,LAR,ALT1,true,false,false);
                	}else if(appGlobals.macSel.tipo==clsMacchina.IS_FILATURA){
                		rowCount=3;
                     	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(136),appGlobals.FONT_SMALL,5,10+ALT1,40,ALT1,false,false,false);
                    	txt[1] = appGlobals.add_TextView(this,layout,4,"1",appGlobals.FONT_SMALL,50,10+ALT1,LAR,ALT1,true,false,false);
                		appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(301),appGlobals.FONT_SMALL,5,10+ALT1*2,40,ALT1,false,false,false);
                		// The limit is the machine maximum minus what is already in use when
                		// ric.dsr is positive. For example, maxOut 24 with ric.out 8 shows and
                		// allows at most 16.
                		maxOut=appGlobals.macSel.maxOut;
         				if(appGlobals.macSel.ric.dsr>0) maxOut-=appGlobals.macSel.ric.out;
                    	txt[2] = appGlobals.add_TextView(this,layout,4,String.valueOf(maxOut),appGlobals.FONT_SMALL,50,10+ALT1*2,LAR,ALT1,true,false,false);
				    	if(appGlobals.macSel.isGestioneSezioni){
		                    rowCount+=1;
		    				appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(294),appGlobals.FONT_SMALL,5,10+ALT1*3,40,ALT1,false,false,false);
		                	txt[3] = appGlobals.add_TextView(this,layout,4,"1",appGlobals.FONT_SMALL,50,10+ALT1*3,LAR,ALT1,true,false,false);
		                	TOP+=10;
				    	}
                	}else if(appGlobals.macSel.tipo==clsMacchina.IS_PREPARAZIONE)
                		rowCount=1;
                		
                	// Checkboxes are skipped on preparation machines and on the unplanned
                	// finishing start. Spinning machines get two boxes, which OK turns into
                	// tipo_kg 1 or 2. On other machines chk[0] is hidden for the cliMAI and cliCER
                	// clients but is still read by OK.
                	if(appGlobals.macSel.tipo!=clsMacchina.IS_PREPARAZIONE && !(appGlobals.macSel.tipo==clsMacchina.IS_FINISSAGGIO && tipo==TIPO_DSP_INIZIO_NON_PREV)){
                    	chk[0]=appGlobals.add_CheckBox(this, layout,2, appGlobals.nomi[138], appGlobals.FONT_SMALL, 5, TOP,60,ALT1, false);
                    	if(appGlobals.macSel.tipo==clsMacchina.IS_FILATURA) chk[1]=appGlobals.add_CheckBox(this, layout,2, appGlobals.nomi[207], appGlobals.FONT_SMALL, 50, TOP,60,ALT1, false);
                    	else if(appGlobals.prm.cliente==clsParametri.cliMAI || appGlobals.prm.cliente==clsParametri.cliCER) chk[0].setVisibility(TextView.INVISIBLE);
				}
                 	// From here on the screen behaves exactly like TIPO_DSP_INIZIO.
                 	if(tipo==TIPO_DSP_INIZIO_BARCODE) tipo=TIPO_DSP_INIZIO;
				break;
                	
                // End-of-line confirmation for the entry at indexDsp. It has no keypad or arrows.
                // The checkbox sets prg, and a free note goes into dspF.note on OK.
                case TIPO_FINE_DSP_LINEE:
                	dspF=appGlobals.macSel.lstDspFin.get(appGlobals.indexDsp);

                	chk[0]=appGlobals.add_CheckBox(this, layout,2, "", appGlobals.FONT_SMALL, 5, 10,90,ALT1, false);
                    chk[0].setOnClickListener(new SaldataClickHandler());

                    txtMod = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,5,20,90,ALT1,false,false,false);
                	set_avviso(dspF);
                    // prg and the note are reset so that values left from an earlier use are not
                    // sent back if the user only presses OK.
                    appGlobals.prg="0";
                    dspF.note="";

                    // The NOTE button at the top-left corner clears and focuses the note field and
                    // opens the soft keyboard.
                    appGlobals.add_button(this,layout,1,"NOTE",Color.GREEN, appGlobals.FONT_VERYSMALL,0,0,15,10, new NoteDispoHandler(),null);
                    myEditText=appGlobals.add_EditText(this,layout,InputType.TYPE_CLASS_TEXT,"",appGlobals.FONT_EXTRASMALL,5,30,90,ALT1,false,false,false);
                    myEditText.setMaxLines(1);
                    break;
                	
                // Meters of the selected finishing entry. When the machine's conti_giro is 0 the
                // shown value is mt_disposti, otherwise metri, and OK writes to the same field.
                // The tail of crea_layout starts the request for the previous processing and its
                // poll.
                case TIPO_DSP_MT:
                	 maxLen=6;
                     txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                   	 clsDatiDspFin dsp1=appGlobals.macSel.lstDspFin.get(appGlobals.itemSel);
                   	 txt[0].setText("");

                   	 String dspMt=appGlobals.nomi[137] + " " + appGlobals.cod_dsp_fin(dsp1.rep, dsp1.num, dsp1.prg) + " ("+ appGlobals.nomi[74] + " " + String.valueOf(appGlobals.macSel.conti_giro==0 ? dsp1.mt_disposti : dsp1.metri) + ") :";
                    appGlobals.add_TextView(this,layout,4,dspMt,appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    appGlobals.add_TextView(this,layout,4,"Ultima lavorazione:",appGlobals.FONT_SMALL,5,20,50,ALT1,false,false,true);
                    txtMod = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,5,30,90,ALT1,false,false,false);
                    // Cleared so that runnable4 waits for the answer to this screen's request.
                    appGlobals.datiUltimaLav="";
                    
            	    break;

            	// The prompt shows the entry code and, when a tare is already stored, its value in
            	// brackets, for example "(0.5)".
            	case TIPO_TARA:
                	 maxLen=6;
                     txtMod = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                     txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                     dspF=appGlobals.macSel.lstDspFin.get(appGlobals.indexDsp);
                     String tara1=appGlobals.nomi[245] + " " + appGlobals.nomi[137] + " " + 
                    		 	appGlobals.get_cod_dsp_fin(dspF)+ " " + appGlobals.nomi[201];
                     if(dspF.tara>0) tara1+=" (" + String.valueOf(dspF.tara) + ")"; 
                     txtMod.setText(tara1 + " :");
                     break;
                     
            	// Weight entry for a package. Row 0 is the gross weight, row 1 the out-of-size
            	// length next to chk[0], and row 2 the allowance next to chk[1]. chk[2] marks
            	// other defects. fuoriMisura, rep and prg are reset first because OK and the
            	// checkbox handlers read them as the current state.
            	case TIPO_PESO:
            	case TIPO_PESO_MODIFICA:
            		maxLen=6;
            		dspF=appGlobals.macSel.lstDspFin.get(appGlobals.indexDsp);
	            	txtMod = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,5,10,90,ALT1,false,false,false);
	                set_info_dsp(dspF);
	            	appGlobals.fuoriMisura="0";
                    appGlobals.rep="0";
                    appGlobals.prg="-1";
                    appGlobals.add_TextView(this,layout,4,appGlobals.nomi[246] + " " + appGlobals.nomi[201] + ":",appGlobals.FONT_SMALL,5,20,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,20,LAR,ALT1,true,false,false);

                	// The label suffix is nomi[49] when the entry's numero is 1, and nomi[211]
                	// otherwise.
                	chk[0]=appGlobals.add_CheckBox(this, layout,2, appGlobals.difFinDescr[0] + " " + (dspF.numero==1 ? appGlobals.nomi[49] : appGlobals.nomi[211]) + ":", appGlobals.FONT_SMALL, 5, 30,45,ALT1, false);
                	chk[0].setOnClickListener(new FuoriMisuraClickHandler());
                	
                    txt[1] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,30,LAR,ALT1,true,false,false);
                    txt[1].setVisibility(View.VISIBLE);
                    chk[1]=appGlobals.add_CheckBox(this, layout,2, appGlobals.difFinDescr[1] + " " + appGlobals.nomi[49], appGlobals.FONT_SMALL, 5, 40,40,ALT1, false);
                    chk[1].setOnClickListener(new AbbuonoClickHandler());
                    txt[2] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,40,LAR,ALT1,true,false,false);
                    txt[2].setVisibility(View.VISIBLE);
                    chk[2]=appGlobals.add_CheckBox(this, layout,2, appGlobals.nomi[108], appGlobals.FONT_SMALL, 5, 50,40,ALT1, false);
                    chk[2].setOnClickListener(new AltriDifettiClickHandler());
                    
                    rowCount=3;
                	// A new weight has no stored package to load, so this break leaves the switch
                	// before the code that restores one.
                	if(tipo==TIPO_PESO){
            			// The scale button and the first automatic request appear only when the
            			// machine has a positive myAddress. Otherwise the weight has to be typed.
            			if(appGlobals.macSel.myAddress>0){
                  			appGlobals.add_button(this,layout,BTN_PESO,appGlobals.nomi[246],Color.GREEN, appGlobals.FONT_SMALL,40,90,25,10,new ChiediPesoClickHandler(),null);
                  			txtAttesa = appGlobals.add_TextView(this,layout,4,appGlobals.nomi[117],appGlobals.FONT_VERY_LARGE,10,40,80,30,true,true,true);
                  			chiedi_peso();
            			}
            			break;
                	}
                	// Modification loads the package at itemSel. The gross weight shown is chili
                	// plus tara, and each stored defect checks its box and fills its row.
                	clsCollo col=appGlobals.lstColli.get(appGlobals.itemSel);
	            	txt[0].setText(appGlobals.format_metri(col.chili+col.tara,1));
	                if(col.fuoriMisura>0) {
	                	chk[0].setChecked(true);
	                	txt[1].setText(String.valueOf(col.fuoriMisura));
	                	appGlobals.fuoriMisura=String.valueOf(col.fuoriMisura);
	                }
	                if(col.abbuono>0){
	                	chk[1].setChecked(true);
	                	appGlobals.prg="2";
	                	txt[2].setText(String.valueOf(col.abbuono));
	                }
	                // The defect description is read from lstDifFin at causale-101, so causale 105
	                // shows entry 4. A causale of 102 is not treated as an other defect.
	                if(col.causale>0 && col.causale!=102){
	                	chk[2].setChecked(true);
	                	appGlobals.prg="3";
	                	txt[3]=appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.lstDifFin.get(col.causale-101).descr),appGlobals.FONT_VERYSMALL,50,50,50,ALT1,false,false,true);
	                }
	                	
                    // Both flags start false, so only the delete or reprint buttons below can set
                    // them before the screen closes.
                    appGlobals.delCollo=false;
                    appGlobals.ristampaCollo=false;
                        
 	               	// The delete button is offered only for the first package (itemSel 0). The
 	               	// other packages get a reprint button, but only on the modify screen.
 	               	if(appGlobals.itemSel==0){
 	                    appGlobals.add_button(this,layout,BTN_DELCOLLO,appGlobals.nomi[104],Color.YELLOW, appGlobals.FONT_SMALL,40,90,25,10,new EliminaColloClickHandler(),null);
 	               	}else{
 	               		if(tipo==TIPO_PESO_MODIFICA) appGlobals.add_button(this,layout,BTN_RISTAMPA,appGlobals.nomi[247],Color.BLUE, appGlobals.FONT_SMALL,40,90,25,10,new RistampaColloClickHandler(),null);
	            	}
                    break;
                  
            	// Kilograms planned for the spinning entry at itemSel. OK stores the typed value
            	// in appGlobals.mtkg.
            	case TIPO_DSP_KG:
                	maxLen=6;
                	txtMod = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
           		
            		dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel);
                    txt[0].setText(String.valueOf(dsp.kg_disposti));
            		txtMod.setText(get_lab_kg(dsp));
             	
            		break;               
                    
                // Title entry for the spinning entry at itemSel, starting from its titoloNew.
                // chk[0] switches between the two forms that cambia_tipo_titolo converts with
                // 1000/x.
                case TIPO_MODIFICA_TITOLO:
                	maxLen=6;
                	dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel);
                	
                    txtMod = appGlobals.add_TextView(this,layout,4,get_lab_titolo(dsp),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
                	txt[0] = appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                	chk[0]=appGlobals.add_CheckBox(this, layout,2, appGlobals.nomi[241], appGlobals.FONT_SMALL, 5, 35,60,ALT1, true);
                	chk[0].setOnClickListener(new FattProdClickHandler());
                	
                	// Converts the preloaded value at once so that the field matches the current
                	// state of the checkbox.
                	cambia_tipo_titolo();
                	
            		break;
            		
                // Heads count, starting from outNew. maxLen 3 limits it to three digits.
                case TIPO_MODIFICA_TESTE:
                	maxLen=3;
                	
                	dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel);
                    txtMod = appGlobals.add_TextView(this,layout,4,get_lab_teste(dsp),appGlobals.FONT_SMALL,5,10,40,ALT1,false,false,false);
               	    txt[0] = appGlobals.add_TextView(this,layout,4,String.valueOf(dsp.outNew),appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                	
            		break;
                
         	    case TIPO_VIS_NR_DISPO:
                case TIPO_VIS_NR_DISPO_SEL:
                case TIPO_VIS_NR_DISPO_FIL:
            		// Each row's first label goes into txt so the arrow keys can select it. txt
            		// gets room for every row.
            		txt=new TextView[Math.max(txt.length,Math.max(appGlobals.macSel.lstDspFin.size(),appGlobals.macSel.ric.lstDspFil.size()))];
            		// TIPO_VIS_NR_DISPO keeps rowCount 1 and gets only the exit button. The
            		// selection kinds can move over every row and, on OK, return the chosen row in
            		// indexDsp.
            		if (tipo==TIPO_VIS_NR_DISPO_SEL) rowCount=appGlobals.macSel.lstDspFin.size();
            		if (tipo==TIPO_VIS_NR_DISPO_FIL) rowCount=appGlobals.macSel.ric.lstDspFil.size();
            		
            		clsDatiDspFin dspFin;
            		
            		// Finishing machines list lstDspFin, spinning machines list ric.lstDspFil, and
            		// other types draw no rows. Row i sits at y = ALT2*(i+2), under the blue
            		// header at ALT2.
            		if(appGlobals.macSel.tipo==clsMacchina.IS_FINISSAGGIO){
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[132],appGlobals.FONT_SMALL,5,ALT2,40,ALT2,false,false,false,Color.BLUE);
		            	appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[72],appGlobals.FONT_SMALL,25,ALT2,40,ALT2,false,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[200],appGlobals.FONT_SMALL,45,ALT2,40,ALT2,false,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[appGlobals.prm.cliente==clsParametri.cliMAI ? 201: 74],appGlobals.FONT_SMALL,60,ALT2,40,ALT2,false,false,false,Color.BLUE);
            			for (int i = 0; i < appGlobals.macSel.lstDspFin.size(); i++) {
            				dspFin=appGlobals.macSel.lstDspFin.get(i);
		        			// The code is rep+num, followed by "."+prg unless prg is "1". For
		        			// example, rep "A", num "12", prg "2" gives "A12.2", while prg "1"
		        			// gives "A12".
		        			txt[i] = appGlobals.add_TextView(this,layout,4,dspFin.rep+dspFin.num+(dspFin.prg.equals("1")? "" : "."+dspFin.prg),appGlobals.FONT_SMALL,5,ALT2*(i+2),40,ALT2,false,false,false);
		            		appGlobals.add_TextView(this,layout,4,dspFin.articolo,appGlobals.FONT_SMALL,25,ALT2*(i+2),40,ALT2,false,false,false);
		            		appGlobals.add_TextView(this,layout,4,dspFin.colore,appGlobals.FONT_SMALL,45,ALT2*(i+2),40,ALT2,false,false,false);
		            		appGlobals.add_TextView(this,layout,4,String.valueOf(appGlobals.prm.cliente==clsParametri.cliMAI ? dspFin.kg_disposti : dspFin.mt_disposti),appGlobals.FONT_SMALL,60,ALT2*(i+2),40,ALT2,false,false,false);
			        	}
            		}else if(appGlobals.macSel.tipo==clsMacchina.IS_FILATURA){
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[132],appGlobals.FONT_SMALL,0,ALT2,17,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[300],appGlobals.FONT_SMALL,17,ALT2,15,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[72],appGlobals.FONT_SMALL,32,ALT2,18,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[200],appGlobals.FONT_SMALL,50,ALT2,15,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[206],appGlobals.FONT_SMALL,65,ALT2,10,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[202]+ " NM",appGlobals.FONT_SMALL,75,ALT2,15,ALT2,true,false,false,Color.BLUE);
		        		appGlobals.add_TextViewColor(this,layout,4,"GR",appGlobals.FONT_SMALL,90,ALT2,10,ALT2,true,false,false,Color.BLUE);
            			for (int i = 0; i < appGlobals.macSel.ric.lstDspFil.size(); i++) {
            				dsp=appGlobals.macSel.ric.lstDspFil.get(i);
		        			// tipo_kg 1 adds " ril" and 2 adds " cmp". Any other value adds
		        			// nothing.
		        			txt[i] = appGlobals.add_TextView(this,layout,4,appGlobals.cod_dsp_fil(dsp.dsp, dsp.sigla)+(dsp.tipo_kg==1 ? " ril" : dsp.tipo_kg==2 ? " cmp" : ""),appGlobals.FONT_SMALL,0,ALT2*(i+2),17,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,dsp.partita,appGlobals.FONT_SMALL,17,ALT2*(i+2),15,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,dsp.articolo,appGlobals.FONT_SMALL,32,ALT2*(i+2),18,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,dsp.colore,appGlobals.FONT_SMALL,50,ALT2*(i+2),15,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,String.valueOf(dsp.out),appGlobals.FONT_SMALL,65,ALT2*(i+2),10,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,String.valueOf(dsp.titolo),appGlobals.FONT_SMALL,75,ALT2*(i+2),15,ALT2,true,false,false);
		            		appGlobals.add_TextView(this,layout,4,String.valueOf((int)dsp.gr_rocca),appGlobals.FONT_SMALL,90,ALT2*(i+2),10,ALT2,true,false,false);
			        	}
            		}
            		break;

                // Each tare row's code goes into txt[i] so it can be selected. OK returns the
                // selected row in indexDsp.
                case TIPO_VIS_TARE:
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[137],appGlobals.FONT_SMALL,2,ALT3,20,ALT3,false,false,false,Color.BLUE);
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[245],appGlobals.FONT_SMALL,25,ALT3,20,ALT3,false,false,false,Color.BLUE);
                    txt=new TextView[Math.max(txt.length,appGlobals.macSel.lstDspFin.size())];
                    for (int i = 0; i < appGlobals.macSel.lstDspFin.size(); i++) {
                        clsDatiDspFin dspt = appGlobals.macSel.lstDspFin.get(i);
                        txt[i] = appGlobals.add_TextView(this,layout,4,appGlobals.get_cod_dsp_fin(dspt),appGlobals.FONT_SMALL,2,ALT3*(i+2),20,ALT3,false,false,false);
                        appGlobals.add_TextView(this,layout,4,String.valueOf(dspt.tara),appGlobals.FONT_SMALL,25,ALT3*(i+2),20,ALT3,false,false,false);
                    }
                    rowCount=appGlobals.macSel.lstDspFin.size();
                     break;

                // Only the headers are drawn here. runnable1 adds the rows once the list arrives,
                // and this screen gets only the exit button.
                case TIPO_VIS_COLLI:
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[244],appGlobals.FONT_SMALL,2,ALT3,10,ALT3,false,false,false,Color.BLUE);
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[114],appGlobals.FONT_SMALL,15,ALT3,20,ALT3,false,false,false,Color.BLUE);
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[115],appGlobals.FONT_SMALL,32,ALT3,20,ALT3,false,false,false,Color.BLUE);
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[201],appGlobals.FONT_SMALL,52,ALT3,10,ALT3,false,false,false,Color.BLUE);
                    appGlobals.add_TextViewColor(this,layout,4,appGlobals.nomi[85],appGlobals.FONT_SMALL,62,ALT3,38,ALT3,false,false,false,Color.BLUE);

                    appGlobals.arma_timer(handler1,runnable1,INTERVAL1);

                    break;
                    
        		// Six numeric rows. The '.' key is accepted only on row 0, as MyClickHandler
        		// enforces.
        		case TIPO_CONTROLLO_MODIFICA:
        		case TIPO_CONTROLLI:
                	maxLen=6;
                	appGlobals.add_TextView(this,layout,4,"SPESSORE (MM):",appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,10,LAR,ALT1,true,false,false);
                	appGlobals.add_TextView(this,layout,4,"ALTEZZA ROTOLI (CM):",appGlobals.FONT_SMALL,5,19,50,ALT1,false,false,false);
                    txt[1] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,19,LAR,ALT1,true,false,false);
                	appGlobals.add_TextView(this,layout,4,"LUNGHEZZA LASTRA (CM):",appGlobals.FONT_SMALL,5,28,50,ALT1,false,false,false);
                    txt[2] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,28,LAR,ALT1,true,false,false);
                	appGlobals.add_TextView(this,layout,4,"LARGHEZZA LASTRA (CM):",appGlobals.FONT_SMALL,5,37,50,ALT1,false,false,false);
                    txt[3] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,37,LAR,ALT1,true,false,false);
                	appGlobals.add_TextView(this,layout,4,"PESO LASTRA (GR):",appGlobals.FONT_SMALL,5,46,50,ALT1,false,false,false);
                    txt[4] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,46,LAR,ALT1,true,false,false);
                	appGlobals.add_TextView(this,layout,4,"PESO (GR/MQ):",appGlobals.FONT_SMALL,5,55,50,ALT1,false,false,false);
                    txt[5] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,50,55,LAR,ALT1,true,false,false);
                    
                     // All six slots are reset to "0" first, so a row left empty is returned as
                     // "0". On the modify screen, a stored value above 0 is shown and copied into
                     // its slot.
                     for (int i = 0; i < 6; i++) appGlobals.controlli[i]="0";
                     if(tipo==TIPO_CONTROLLO_MODIFICA){
                    	 clsControllo con=appGlobals.lstControlli.get(appGlobals.itemSel);
                      	if(con.val1>0){txt[0].setText(String.valueOf(con.val1));appGlobals.controlli[0]=String.valueOf(con.val1);}
                     	if(con.val2>0){txt[1].setText(String.valueOf(con.val2));appGlobals.controlli[1]=String.valueOf(con.val2);}
                     	if(con.val3>0){txt[2].setText(String.valueOf(con.val3));appGlobals.controlli[2]=String.valueOf(con.val3);}
                     	if(con.val4>0){txt[3].setText(String.valueOf(con.val4));appGlobals.controlli[3]=String.valueOf(con.val4);}
                     	if(con.val5>0){txt[4].setText(String.valueOf(con.val5));appGlobals.controlli[4]=String.valueOf(con.val5);}
                     	if(con.val6>0){txt[5].setText(String.valueOf(con.val6));appGlobals.controlli[5]=String.valueOf(con.val6);}
                     }
                     rowCount=6;
                     break;
                     
                // This screen uses the soft keyboard instead of the keypad. The tail of
                // crea_layout adds only OK and exit, and onGo reacts to the Done action.
                case TIPO_CAVALLETTO:
                	appGlobals.add_TextView(this,layout,4, appGlobals.myMsg(95), appGlobals.FONT_LARGE,5,10,40, 15,false,false,false);
        			myEditText = appGlobals.add_EditText(this,layout,InputType.TYPE_CLASS_TEXT,"",appGlobals.FONT_LARGE,40,10,20,15,false,false,false);
        			// The length filter caps the text at 6 characters, and setSingleLine keeps the
        			// Done action available.
        			myEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6) });
        			myEditText.setSingleLine();
        			myEditText.setOnEditorActionListener(new onGo());
                	break;
                	
                // Scrap weight. Checking chk[0] hides the white checkbox, the note button and the
                // note field through DaProduzioneClickHandler.
                case TIPO_SCARTO:
                	maxLen=6;
                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(201),appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                    chk[0] = appGlobals.add_CheckBox(this, layout,2, appGlobals.nomi[307], appGlobals.FONT_SMALL, 5, 20,40,ALT1, false);
                    chk[0].setOnClickListener(new DaProduzioneClickHandler());
                    chk[1] = appGlobals.add_CheckBox(this, layout,2, "Bianco", appGlobals.FONT_SMALL, 5, 30,40,ALT1, false);

                	btn[BTN_NOTE]=appGlobals.add_button(this,layout,1,"NOTE",Color.GREEN, appGlobals.FONT_VERYSMALL,0,0,15,10, new NoteDispoHandler(),null);
                    myEditText=appGlobals.add_EditText(this,layout,InputType.TYPE_CLASS_TEXT,"",appGlobals.FONT_EXTRASMALL,5,40,90,ALT1,false,false,false);
                    myEditText.setMaxLines(1);
                    break;
                    
                // Password screens. The password input type masks what the keypad types. OK
                // compares the text with a constant or a stored password.
                case TIPO_PW_TURNO:
                case TIPO_PW_INIZ_INT:
                case TIPO_PW_FINE_INT:
                case TIPO_USCITA_PROGRAMMA:
                	maxLen=4;
                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(119),appGlobals.FONT_SMALL,5,10,50,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,60,10,LAR,ALT1,true,false,false);
                    txt[0].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // When no password is required to exit, the field is pre-filled with the
                    // expected constant, so a single OK press passes the check.
                    if(tipo==TIPO_USCITA_PROGRAMMA && !appGlobals.chiediPWPerUscire) txt[0].setText(costanti.PW_USCITA);
                    break;

                // Configuration editor with seven rows: password, station, machine list, type, I/O
                // positions, server and date format. maxLen 23 leaves room for longer strings, and
                // the '.' key is added in the tail of crea_layout.
                case TIPO_FILE_CONFIGURAZIONE:
                	maxLen=23;
                    rowCount=7;
                    LAR=50;
                    ALT1-=2;
                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(119),appGlobals.FONT_SMALL,5,10,45,ALT1,false,false,false);
                    txt[0] = appGlobals.add_TextView(this,layout,4,"",appGlobals.FONT_SMALL,LAR,10,10,ALT1,false,false,false);
                    if(!appGlobals.chiediPWPerUscire) txt[0].setText(costanti.PW_USCITA);
                    
                    // The board checkboxes start from the current global flags. OK compares them
                    // with the same flags to detect a change.
                    chk[1]=appGlobals.add_CheckBox(this, layout,2, "Scheda TexInp", appGlobals.FONT_SMALL, 70,10,30,ALT1,false);
                    chk[1].setBackgroundColor(Color.rgb(255, 255, 0));
                    chk[1].setChecked(appGlobals.esisteTexInput);
                    txt[0].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    
                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(288),appGlobals.FONT_SMALL,5,10+ALT1,45,ALT1,false,false,false);
                    txt[1] = appGlobals.add_TextView(this,layout,4,appGlobals.nrPostazione.toString(),appGlobals.FONT_SMALL,LAR,10+ALT1,5,ALT1,false,false,false);
                    if(appGlobals.tipoMacchine==clsMacchina.IS_FILATURA){
                        chk[2]=appGlobals.add_CheckBox(this, layout,2, "Scheda Moxa", appGlobals.FONT_SMALL, 70,10+ALT1,30,ALT1,false);
                        chk[2].setBackgroundColor(Color.rgb(255, 255, 0));
                        chk[2].setChecked(appGlobals.isMoxa);
                    }

                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(129),appGlobals.FONT_SMALL,5,10+ALT1*2,45,ALT1,false,false,false);
                    // The prefix is removed and commas become dots so the list can be edited with
                    // the keypad. OK rebuilds it: with prefix "X", "X1,X2" is shown as "1.2" and
                    // saved again as "X1,X2".
                    txt[2] = appGlobals.add_TextView(this,layout,4,appGlobals.listaMacchine.replace(appGlobals.prefix,"").replace(",", "."),appGlobals.FONT_SMALL,LAR,10+ALT1*2,LAR,ALT1,false,false,false);
                    txt[1] = appGlobals.add_TextView(this,layout,4,appGlobals.nrPostazione.toString(),appGlobals.FONT_SMALL,LAR,10+ALT1,5,ALT1,false,false,false);
                    if(appGlobals.tipoMacchine==clsMacchina.IS_FILATURA){
                        chk[3]=appGlobals.add_CheckBox(this, layout,2, "N Schede Moxa", appGlobals.FONT_SMALL, 70,10+ALT1*2,30,ALT1,false);
                        chk[3].setBackgroundColor(Color.rgb(255, 255, 0));
                        chk[3].setChecked(appGlobals.isMoxaN);
                    }

                	appGlobals.add_TextView(this,layout,4,"Tipo macchine: ",appGlobals.FONT_SMALL,5,10+ALT1*3,45,ALT1,false,false,false);
                   	tipoMac="1";
             		// The shown type comes from the first character of the machine list and
             		// defaults to "1" when no prefix matches.
             		if(appGlobals.listaMacchine.substring(0,1).equals(clsMacchina.PREFIX_PREPARAZIONE)) tipoMac=String.valueOf(clsMacchina.IS_PREPARAZIONE);
             		else if(appGlobals.listaMacchine.substring(0,1).equals(clsMacchina.PREFIX_FINISSAGGIO)) tipoMac=String.valueOf(clsMacchina.IS_FINISSAGGIO);
             		else if(appGlobals.listaMacchine.substring(0,1).equals(clsMacchina.PREFIX_FILATURA)) tipoMac=String.valueOf(clsMacchina.IS_FILATURA);
                    txt[3] = appGlobals.add_TextView(this,layout,4,tipoMac,appGlobals.FONT_SMALL,35,10+ALT1*3,5,ALT1,false,false,false);
                	appGlobals.add_TextView(this,layout,4,"1=Tessitura,2=Preparazione,3=Finissaggio,4=Filatura",appGlobals.FONT_EXTRASMALL,45,10+ALT1*3,55,ALT1,false,false,false);

                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(210),appGlobals.FONT_SMALL,5,10+ALT1*4,45,ALT1,false,false,false);
                    txt[4] = appGlobals.add_TextView(this,layout,4,appGlobals.IOPosition,appGlobals.FONT_SMALL,LAR,10+ALT1*4,LAR,ALT1,false,false,false);
                    
                    // The connection string is split at its first '/'. The part before it is shown
                    // as the server in row 5, and the part after it, up to the first ';', as the
                    // database name. For example, "host/db;x" shows "host" and "db".
                    int offset=appGlobals.connString.indexOf("/");
                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(162),appGlobals.FONT_SMALL,5,10+ALT1*5,45,ALT1,false,false,false);
                    txt[5] = appGlobals.add_TextView(this,layout,4,appGlobals.connString.substring(0,offset),appGlobals.FONT_SMALL,LAR,10+ALT1*5,LAR,ALT1,false,false,false);

                	appGlobals.add_TextView(this,layout,4,appGlobals.myMsg(163),appGlobals.FONT_SMALL,5,10+ALT1*6,45,ALT1,false,false,false);
                    String myFormatoData;
                    // The date format is shown as "0" for MMDD and "1" for anything else. OK maps
                    // it back the same way.
                    if(appGlobals.formatoData.equals("MMDD")) myFormatoData="0"; else myFormatoData="1";
                    txt[6] = appGlobals.add_TextView(this,layout,4,myFormatoData,appGlobals.FONT_SMALL,LAR,10+ALT1*6,LAR-25,ALT1,false,false,false);
                	appGlobals.add_TextView(this,layout,4,"Database:",appGlobals.FONT_SMALL,5,10+ALT1*7,45,ALT1,false,false,false);
                    String nomeDb=appGlobals.connString.substring(offset);
                    nomeDb=nomeDb.substring(1,nomeDb.indexOf(";"));
                    appGlobals.add_TextView(this,layout,4,nomeDb,appGlobals.FONT_SMALL,LAR,10+ALT1*7,LAR,ALT1,false,false,false);
                    // The reset-to-default-database checkbox appears only when the current name
                    // differs, ignoring case, from the fixed default. When it is absent, chk[0]
                    // stays null and OK checks for that.
                    if(!nomeDb.toUpperCase().equals("RDTSERVER")){
                        chk[0]=appGlobals.add_CheckBox(this, layout,2, "Default Db", appGlobals.FONT_SMALL, 25, 10+ALT1*7,LAR-25,ALT1, false);
                        chk[0].setBackgroundColor(Color.rgb(255, 0, 0));
                    }

                    break;

                default:
                    break;
            }

            // Screens whose OK sends a request, or shows a message, get the large wait label,
            // created hidden. TIPO_PESO creates its own earlier, when it has a scale.
            if(tipo==TIPO_USCITA_PROGRAMMA || tipo==TIPO_PW_TURNO|| tipo==TIPO_PW_INIZ_INT ||
                    tipo==TIPO_PW_FINE_INT || tipo==TIPO_FILE_CONFIGURAZIONE || tipo==TIPO_VIS_CARRELLO || tipo==TIPO_CAR_ING || tipo==TIPO_DSP_INIZIO
            || tipo==TIPO_DSP_INIZIO_NON_PREV || tipo==TIPO_DSP_SCARTO || tipo==TIPO_DSP_MT){
                txtAttesa = appGlobals.add_TextView(this,layout,4,appGlobals.nomi[117],appGlobals.FONT_VERY_LARGE,10,40,80,30,true,true,true);
                txtAttesa.setVisibility(TextView.INVISIBLE);
            }
            
            // The read-only kinds get only the exit button. The end-of-line and soft-keyboard
            // screens get OK without a keypad, and the list selections get arrows and OK but no
            // digits.
            if(tipo!=TIPO_VIS_PEZZA_IN_PROD && tipo!=TIPO_VIS_PARAMETRI && tipo!=TIPO_VIS_NR_DISPO && tipo!=TIPO_VIS_COLLI){
            	if(tipo!=TIPO_FINE_DSP_LINEE && tipo!=TIPO_CAVALLETTO){
            		if(tipo!=TIPO_VIS_NR_DISPO_SEL && tipo!=TIPO_VIS_TARE && tipo!=TIPO_VIS_NR_DISPO_FIL){
	                    // Digit i goes to column i%5 at x = 2+15*col, on row 67 for 0 to 4 and row
	                    // 80 for 5 to 9. For example, 7 lands at x 32, y 80.
	                    for (int i = 0; i < 10; i++)
	                	    btn[i]=appGlobals.add_button(this,layout,i,String.valueOf(i),Color.CYAN, appGlobals.FONT_SMALL,2+(i%5)*15,(i>4 ? 80 : 67),10,10, new MyClickHandler(),null);
	                    btn[KEY_BKS]=appGlobals.add_button(this,layout,KEY_BKS,"<-",Color.CYAN, appGlobals.FONT_SMALL,90,67,10,10, new MyClickHandler(),null);
            		}
	            	// The arrow buttons are only added when there is more than one row to move
	            	// between.
	            	if(rowCount>1){
	            		btn[KEY_UP]=appGlobals.add_button(this,layout,KEY_UP,String.valueOf('\u2191'),Color.CYAN, appGlobals.FONT_SMALL,77,67,10,10, new MyClickHandler(),null);
	            		btn[KEY_DWN]=appGlobals.add_button(this,layout,KEY_DWN,String.valueOf('\u2193'),Color.CYAN, appGlobals.FONT_SMALL,77,80,10,10, new MyClickHandler(),null);
	                    if(tipo==TIPO_FILE_CONFIGURAZIONE) btn[KEY_PUNTO]=appGlobals.add_button(this,layout,KEY_PUNTO,".",Color.CYAN, appGlobals.FONT_EXTRASMALL,90,80,10,10, new MyClickHandler(),null);
	            	}
	            	// The screens that take decimal values get the '.' key at the same spot the
	            	// configuration screen uses.
	            	if(tipo==TIPO_PESO || tipo==TIPO_TARA || tipo==TIPO_PESO_MODIFICA || tipo==TIPO_CONTROLLI || tipo==TIPO_CONTROLLO_MODIFICA || tipo==TIPO_MODIFICA_TITOLO 
	            			|| tipo==TIPO_DSP_MT  || tipo==TIPO_MT_PEZZA || tipo==TIPO_SCARTO)
	                    btn[KEY_PUNTO]=appGlobals.add_button(this,layout,KEY_PUNTO,".",Color.CYAN, appGlobals.FONT_EXTRASMALL,90,80,10,10, new MyClickHandler(),null);
            	}
                appGlobals.add_button(this,layout,BTN_OK,appGlobals.nomi[52],Color.RED, appGlobals.FONT_SMALL,5,90,25,10,new OkClickHandler(),null);
            	// Highlights the first row at start. The two screens skipped here may have no
            	// label in txt[0].
            	if(tipo!=TIPO_FINE_DSP_LINEE && tipo!=TIPO_CAVALLETTO) rowSel=appGlobals.select_label(txt, rowSel, 0, itemPerRiga,rowCount,false);

            }
            
            // Starts the background read of the previous processing data and the poll that shows
            // it in txtMod when it arrives.
            if(tipo==TIPO_DSP_MT){
              	new AsyncGetDati().execute("4", "0","Lettura metri lavorazione precedente");
              	appGlobals.arma_timer(handler4,runnable4,INTERVAL4);
            }
            // Every screen that reaches this point gets an exit button that closes it without
            // setting a result.
            appGlobals.add_button(this,layout,BTN_ESCI,appGlobals.nomi[53],Color.RED, appGlobals.FONT_SMALL,70,90,25,10,new EsciClickHandler(),null);
        }catch(Exception ex){
        	// Any failure while building leaves a half-drawn screen, so it is logged with the
        	// tipo, shown, and the screen is closed.
        	appGlobals.writeError("ActivityFunzioni", "Tipo " + String.valueOf(tipo) + " :"+ ex.toString());
            globals.getInstance().myToast(this,ex.toString());
            finish();
        }
    }
    
    /**
     * Shows or hides the keypad while a request is in progress. The '.' key is toggled only on the
     * configuration and tare screens. Callers reach it only from screens that created the digit
     * and backspace buttons.
     */
    private void set_tasti(int mode){
        for (int i = 0; i < 10; i++)
        	btn[i].setVisibility(mode);
        btn[KEY_BKS].setVisibility(mode);
    	if(rowCount>1){
    		btn[KEY_UP].setVisibility(mode);
    		btn[KEY_DWN].setVisibility(mode);
    	}
        if(tipo==TIPO_FILE_CONFIGURAZIONE || tipo==TIPO_TARA) btn[KEY_PUNTO].setVisibility(mode);
    }
    
    /**
     * Fills txtMod with the entry code, tare, H = altezza/100, L, F = numero and the computed
     * weight P = altezza*lunghezza*numero*pesomt2/10000000. For example, altezza 150, lunghezza
     * 2000, numero 1 and pesomt2 300 give H about 1.50, L about 20 and P about 9.
     */
    private void set_info_dsp(clsDatiDspFin dspF){
  		String len="";
 		// L is converted from hundredths with one decimal only when numero is 1. Otherwise the raw
 		// lunghezza is shown.
 		if(dspF.numero==1)
 			len=appGlobals.format_metri((float)dspF.lunghezza/100, 1);
 		else len=String.valueOf(dspF.lunghezza) ;
    	
        txtMod.setText(dspF.rep+dspF.num+(dspF.prg.equals("1")? "" : "."+dspF.prg)+ "   " +appGlobals.nomi[245]+" Kg "+ String.valueOf(dspF.tara)+"   H="+appGlobals.format_metri((float)dspF.altezza/100, 2)+"   L="+len+
        		"   F="+String.valueOf(dspF.numero)+"   P="+appGlobals.format_metri(((float)dspF.altezza*dspF.lunghezza*dspF.numero*dspF.pesomt2/10000000), 1));
    }
   
    /**
     * Labels the checkbox with the entry code. When fewer packages were made than planned, a red
     * warning is shown, for example "3 / 5". Otherwise the line is grey and empty.
     */
    private void set_avviso(clsDatiDspFin dspF){
    	chk[0].setText(appGlobals.nomi[151] + " " + dspF.rep + dspF.num+ (dspF.prg.equals("1")? "" : "."+dspF.prg));
    	if(dspF.nrColliTot<dspF.colli){    	
    		txtMod.setBackgroundColor(Color.rgb(255, 0, 0));
            txtMod.setText(appGlobals.nomi[111] + " " + appGlobals.nomi[214] + " " + String.valueOf(dspF.nrColliTot) + " / " + String.valueOf(dspF.colli));
    	}else {
    		txtMod.setBackgroundColor(Color.rgb(220, 220, 220));
    		txtMod.setText("");
    	}
    }

    /**
     * Converts txt[0] between the two title forms with 1000/x and stores the result in titoloNew.
     * Checked: 40 becomes 25.0000 (four decimals), and 0 or less becomes "0". Unchecked: 25
     * becomes 40, rounded to an integer. An empty or non-numeric field throws in the parse, and
     * the exception is only logged, leaving the field as it was.
     */
    private void cambia_tipo_titolo(){
        try{
            clsDatiDspFil dsp=appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel);
            if(chk[0].isChecked()){
                txtMod.setText(appGlobals.nomi[241]);
                // The positive test runs before the division, so a zero value becomes "0" instead
                // of being divided.
                if (Float.parseFloat(txt[0].getText().toString()) > 0) {
                    String myTitolo=appGlobals.format_metri((float)(1000.0 / Float.parseFloat(txt[0].getText().toString())),4);
                    txt[0].setText(myTitolo);
                    appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew = Float.parseFloat(myTitolo);
                } else	txt[0].setText("0");
            }else{
                txtMod.setText(get_lab_titolo(dsp));
                // Math.round returns the nearest whole number, so an input of 30 gives 33.
                txt[0].setText(String.valueOf(Math.round(1000/Double.parseDouble(txt[0].getText().toString()))));
                appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew = Float.parseFloat(txt[0].getText().toString());
            }
            globals.getInstance().writeLog("Titolo", String.valueOf(appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew));
        }catch(Exception e){
            appGlobals.writeError("Fatal cambia_tipo_titolo", e.toString());
        }
    }

	/**
	 * Moves the highlight by incr rows through select_label, which returns the new row. It does
	 * nothing on single-row screens.
	 */
	private void su_giu(int incr){
		if (rowCount!=1){
			appGlobals.deselect_label(txt, rowSel, 1,false);
			rowSel= appGlobals.select_label(txt, rowSel, incr, itemPerRiga,rowCount,false); 	
            // On a finishing start screen, reaching row 1 while it still shows the default "1"
            // clears it, so the next digit replaces the default instead of extending it to "12".
            if((tipo==TIPO_DSP_INIZIO || tipo==TIPO_DSP_INIZIO_NON_PREV) && rowSel==1 && appGlobals.macSel.tipo==clsMacchina.IS_FINISSAGGIO && txt[rowSel].getText().equals("1")) txt[rowSel].setText("");
		}
	}

    /**
     * Every keypad button shares this handler and is told apart by its id. Digits are appended
     * only while the text is shorter than maxLen: with maxLen 4, "123" becomes "1234" and further
     * digits are ignored.
     */
    class MyClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try{
                String testo=txt[rowSel].getText().toString();
                if(v.getId()<10 && testo.length()<maxLen)
                    txt[rowSel].setText(txt[rowSel].getText() + String.valueOf(v.getId()));
                else if(v.getId()==KEY_UP){
                    su_giu(-1);
                }
                else if(v.getId()==KEY_BKS){
                    // Backspace on an empty field does nothing.
                    if(!testo.equals(""))
                        txt[rowSel].setText(testo.substring(0,testo.length()-1));
					}
				else if(v.getId()==KEY_DWN)
					su_giu(1);
                else if(v.getId()==KEY_PUNTO)
                    if(tipo==TIPO_CONTROLLO_MODIFICA || tipo==TIPO_CONTROLLI){
                        // On the control screens only row 0 accepts a decimal point. On other
                        // screens the point is appended without checking maxLen.
                        if(rowSel==0)  txt[rowSel].setText(txt[rowSel].getText() + ".");
                    }
                    else txt[rowSel].setText(txt[rowSel].getText() + ".");
            }catch(Exception ex){
            	globals.getInstance().writeError("Fatal ActivityFunzioni MyClickHandler", ex.toString());
            }
        }
    }

    /**
     * Clears and focuses the note field and asks the input method to show the keyboard. It also
     * keeps the manager in imm for onGo.
     */
    class NoteDispoHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myEditText.requestFocus();
            myEditText.setText("");
            imm=(InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            imm.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);
        }
   	}
   

   /**
    * Checks the values for the current tipo and hands them to the caller through appGlobals. On a
    * bad value it shows a toast, usually clears the field and returns, so the screen stays open.
    * Any exception, such as a failed number parse, ends in the toast at the bottom and also leaves
    * the screen open.
    */
   class OkClickHandler implements View.OnClickListener {
	   @Override
	   public void onClick(View v) {
		   try{
			   Intent intent;
			   switch(tipo){
				   // Saves the three formatted values straight into the piece data and closes
				   // without setResult. The caller therefore gets the default result, not
				   // RESULT_OK.
				   case TIPO_PARTITE_TRAMA:   
					   appGlobals.macSel.datiPez.partite_trama(appGlobals.format_partita(txt[0].getText().toString()),
							   appGlobals.format_partita(txt[1].getText().toString()),
							   appGlobals.format_partita(txt[2].getText().toString()));
					   appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[52] + " " + titolo);
					   finish();
					   break;

				   case TIPO_DENSITATRAMA:
				   case TIPO_TIRELLA:   
					   // An empty field makes the press do nothing. Any other value is parsed as a
					   // float into densita.
					   if(!txt[0].getText().toString().equals("")){ 
						   appGlobals.densita=Float.parseFloat(txt[0].getText().toString());
						   intent = new Intent();
						   setResult(RESULT_OK, intent);
						   finish();
					   }
					   break;

				   // These kinds share the check that rejects an empty value or one that parses to
				   // 0, such as "0" or "0.0". Then each kind stores its own field.
				   case TIPO_INIZ_CAR_USC:
				   case TIPO_MODIFICA_TITOLO:
				   case TIPO_MODIFICA_TESTE:
				   case TIPO_DSP_KG:
             		   if(txt[0].getText().toString().equals("") || Float.parseFloat(txt[0].getText().toString())==0){
                           appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                           txt[0].setText("");
                           return;
                 	   }
                       // The cart exit screen stores nothing. Returning RESULT_OK is its only
                       // output.
                       if(tipo==TIPO_INIZ_CAR_USC){
                           intent = new Intent();
                           setResult(RESULT_OK, intent);
                           finish();
                           return;
                       }
                       // The kilogram value is handed over as text in mtkg, together with
                       // funzioneSel 205, and the code returns before the shared result lines
                       // below.
                       if(tipo==TIPO_DSP_KG){
                           appGlobals.mtkg=txt[0].getText().toString();
                           appGlobals.funzioneSel=205;
                           intent = new Intent();
                           setResult(RESULT_OK, intent);
                           finish();
                           return;
                       }
                       // Writes the value into the entry at itemSel: outNew for heads, titoloNew
                       // for the title.
                       if(tipo==TIPO_MODIFICA_TESTE)
                           appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).outNew=Integer.parseInt(txt[0].getText().toString());
                       else if(tipo==TIPO_MODIFICA_TITOLO){
	                      	// When the checkbox is checked, the stored title is 1000 divided by
	                      	// the typed value. For example, 25 gives 40.
	                      	if(chk[0].isChecked()) 
	                      		appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew = 1000/Float.parseFloat(txt[0].getText().toString());
	                      	else appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).titoloNew = Float.parseFloat(txt[0].getText().toString());
                       }else if(tipo==TIPO_DSP_KG)
                           appGlobals.macSel.ric.lstDspFil.get(appGlobals.itemSel).kgNew = Float.parseFloat(txt[0].getText().toString());
                       intent = new Intent();
                       setResult(RESULT_OK, intent);
                       finish();
             		   break;
					   
				   // These kinds need a non-empty row 0. Then they either close at once (exit,
				   // password), rewrite the configuration, or send a query and wait for msgOk.
				   case TIPO_CAR_ING:            
				   case TIPO_VIS_CARRELLO:    
				   case TIPO_DSP_INIZIO_NON_PREV:
				   case TIPO_DSP_INIZIO:
				   case TIPO_USCITA_PROGRAMMA:
				   case TIPO_FILE_CONFIGURAZIONE:
				   case TIPO_PW_TURNO:
				   case TIPO_PW_INIZ_INT:
				   case TIPO_PW_FINE_INT:
				   case TIPO_DSP_SCARTO:
					   // The empty-field message differs between the data screens and the password
					   // screens.
					   if(txt[0].getText().toString().equals("")){
                           if(tipo==TIPO_VIS_CARRELLO || tipo==TIPO_CAR_ING || tipo==TIPO_DSP_INIZIO || tipo==TIPO_DSP_INIZIO_NON_PREV || tipo==TIPO_DSP_SCARTO)
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                           else if(tipo==TIPO_FILE_CONFIGURAZIONE || tipo==TIPO_USCITA_PROGRAMMA || tipo==TIPO_PW_TURNO || tipo==TIPO_PW_INIZ_INT
                                   || tipo==TIPO_PW_FINE_INT) appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[166]);
                       }else{
                           // An empty second row defaults to "1" before the value is sent. Machines of
                           // type 1 and 4 have no second row (rowCount 1).
                           if((tipo==TIPO_DSP_INIZIO || tipo==TIPO_DSP_SCARTO) && rowCount>1 && txt[1].getText().equals("")) txt[1].setText("1");
                           // The unplanned start also defaults its empty second row to "1", as
                           // long as that row exists.
                           if(tipo==TIPO_DSP_INIZIO_NON_PREV && rowCount>1 && txt[1].getText().equals("")) txt[1].setText("1");

                           // On spinning installations the start screen also needs row 2 and, when
                           // sections are managed, row 3. This check uses the global machine type,
                           // not the type of the selected machine.
                           if(appGlobals.tipoMacchine==clsMacchina.IS_FILATURA && tipo==TIPO_DSP_INIZIO && (txt[2].getText().toString().equals("") || appGlobals.macSel.isGestioneSezioni &&
                                   txt[3].getText().toString().equals(""))){
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                               return;
                           }
                           // The exit and configuration screens accept only the fixed exit
                           // password. A mismatch clears the field and keeps the screen open.
                           if((tipo==TIPO_USCITA_PROGRAMMA || tipo==TIPO_FILE_CONFIGURAZIONE) && !txt[0].getText().toString().equals(costanti.PW_USCITA)){
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[166]);
                               txt[0].setText("");
                               return;
                           }
                           // The password is compared with the one of the selected employee in
                           // selAdd, or of the intervention being closed. A mismatch clears the field.
                           if((tipo==TIPO_PW_TURNO || tipo==TIPO_PW_INIZ_INT || tipo==TIPO_PW_FINE_INT) && !txt[0].getText().toString().equals(tipo==TIPO_PW_FINE_INT ? appGlobals.selInterv.add_pw : appGlobals.selAdd.pw)){
                               // Only the mismatch is logged, never the typed text.
                               appGlobals.writeLog("Pw","Password errata");
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[166]);
                               txt[0].setText("");
                               return;
                           }

                           // The keypad is hidden while the request runs, and every refusal
                           // path below puts it back with set_tasti(View.VISIBLE).
                           set_tasti(View.INVISIBLE);
                           // From here the screen waits, until a later branch closes it or
                           // restores the keypad.
                           txtAttesa.setVisibility(TextView.VISIBLE);

                           // The exit request goes to ActivityMain through its static handler as
                           // an empty message 0. This screen then closes without a result.
                           if(tipo==TIPO_USCITA_PROGRAMMA){
                               ActivityMain.exitHandler.sendEmptyMessage(0);
                               finish();
                           }else if(tipo==TIPO_PW_TURNO || tipo==TIPO_PW_INIZ_INT || tipo==TIPO_PW_FINE_INT){
                               intent = new Intent();
                               setResult(RESULT_OK, intent);
                               finish();
                           }else if(tipo==TIPO_FILE_CONFIGURAZIONE){
                               {
                                   // Each field that changed fills its new value and sets its
                                   // flag. Fields left empty or unchanged keep "" and false, which
                                   // rewrite_config_file reads as "leave the line alone".
                                   String newPostazione="";
                                   String newIP="";
                                   String newFormatoData="";
                                   String newIOPosition="";
                                   String newListaMacchine="";
                                   String newTipoMacchine="";
                                   Boolean changeMacchine=false;
                                   Boolean changeTipoMacchine=false;
                                   Boolean changePostazione=false;
                                   Boolean changeIOPosition=false;
                                   Boolean changeIP=false;
                                   Boolean changeFormatoData=false;
                                   Boolean defaultDb=false;
                                   Boolean changeSchedaTexinput=false;

                                   // msg is reassigned, not appended, so the wait label shows only
                                   // the last change detected below.
                                   String msg="";
                                   if(!txt[1].getText().equals("") && !txt[1].getText().equals(appGlobals.nrPostazione)){
                                       newPostazione=txt[1].getText().toString();
                                       changePostazione=true;
                                       appGlobals.writeLog("FileConfig", "File postazione nuovo " + newPostazione + " da " + appGlobals.nrPostazione);
                                       msg="Modificato nr. postazione in " + newPostazione + System.getProperty ("line.separator");
                                   }

                                   // Detects a change whenever the checkbox and the current flag
                                   // disagree, in either direction.
                                   if((chk[1].isChecked() && !appGlobals.esisteTexInput) || (!chk[1].isChecked() && appGlobals.esisteTexInput)){
                                       changeSchedaTexinput=true;
                                       appGlobals.writeLog("FileConfig","Scheda TexInp "+ String.valueOf(chk[1].isChecked()) + " da " + appGlobals.esisteTexInput);
                                       msg="Modificata Scheda TexInp a "+ String.valueOf(chk[1].isChecked()) + " da " + appGlobals.esisteTexInput
                                               + System.getProperty ("line.separator");
                                   }

                                   // On spinning installations the other two board checkboxes
                                   // count as well, and use the same change flag, so
                                   // rewrite_config_file writes one board letter for all three.
                                   if(appGlobals.tipoMacchine==clsMacchina.IS_FILATURA && ((chk[2].isChecked() && !appGlobals.isMoxa)||(chk[3].isChecked() && !appGlobals.isMoxaN)|| 
                                		   (!chk[2].isChecked() && appGlobals.isMoxa) || (!chk[3].isChecked() && appGlobals.isMoxaN))){
                                       changeSchedaTexinput=true;
                                       appGlobals.writeLog("FileConfig","Scheda Moxa "+ 
                                    		   String.valueOf(chk[2].isChecked()) + " / " + String.valueOf(chk[3].isChecked()));
                                       msg="Modificata Scheda Moxa a "+ 
	                                		   String.valueOf(chk[2].isChecked()) + " / " + String.valueOf(chk[3].isChecked())
	                                		   + System.getProperty ("line.separator");
                                   }

                                   // Reverses the display mapping of crea_layout: prefix "X" and
                                   // the text "1.2" give "X1,X2". The new list is kept only when
                                   // it differs from the current one.
                                   newListaMacchine=appGlobals.prefix + txt[2].getText().toString().replace(".","," + appGlobals.prefix);
                                   if(!newListaMacchine.equals("") && !newListaMacchine.equals(appGlobals.listaMacchine)){
                                       appGlobals.writeLog("FileConfig", "Lista macchine nuova " + newListaMacchine + " da " + appGlobals.listaMacchine);
                                       changeMacchine=true;
                                       msg="Modificata lista macchine in " + newListaMacchine +System.getProperty ("line.separator");
                                   }else newListaMacchine="";
                                   newTipoMacchine=txt[3].getText().toString();
                                   // A type change is accepted only for a value from 1 to 4, the
                                   // range shown in the legend on screen. Other values are ignored
                                   // without a message.
                                   if(!newTipoMacchine.equals(tipoMac) && Integer.parseInt(newTipoMacchine)>0 && Integer.parseInt(newTipoMacchine)<5){
                                       appGlobals.writeLog("FileConfig", "Cambiato tipo macchine in " + newTipoMacchine + " da " + tipoMac);
                                       changeTipoMacchine=true;
                                       msg="Modificato tipo macchine in " + newTipoMacchine + System.getProperty ("line.separator");
                                   }

                                   // Dots typed on the keypad become commas. The result must hold
                                   // one digit per machine, separated by commas, so its length
                                   // must be 2n-1: three machines need a string like "0,2,1", five
                                   // characters long.
                                   newIOPosition=txt[4].getText().toString().replace(".", ",");
                                   if(!newIOPosition.equals("") && !newIOPosition.equals(appGlobals.IOPosition)){
                                       if(newIOPosition.length()!=appGlobals.lstMac.size()*2-1){
                                           txtAttesa.setVisibility(TextView.INVISIBLE);
                                           set_tasti(View.VISIBLE);
                                           appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" 0 " + appGlobals.nomi[210]);
                                           return;
                                       }
                                       // bit mask of the positions already used, to reject duplicates
                                       int myByte=0;
                                       String val;
                                       // Reads the digits at the even positions. Length 5 gives
                                       // 5/2+1 = 3 passes, at positions 0, 2 and 4.
                                       for(int i=0;i<newIOPosition.length()/2+1;i++){
                                           val=newIOPosition.substring(i*2,i*2+1);
                                           if(Integer.parseInt(val)>3){
                                               txtAttesa.setVisibility(TextView.INVISIBLE);
                                               set_tasti(View.VISIBLE);
                                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" 1 " + appGlobals.nomi[210]);
                                               return;
                                           }
                                           // A digit seen before finds its bit already set. For
                                           // "0,2,0" the bits go 1, then 5, and the second 0 hits
                                           // bit 1 and is rejected.
                                           if(((1 << Integer.parseInt(val)) & myByte) !=0){
                                               txtAttesa.setVisibility(TextView.INVISIBLE);
                                               set_tasti(View.VISIBLE);
                                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" 2 " + appGlobals.nomi[210]);
                                               return;
                                           }
                                           // Records this digit's bit. For "0,2,1" the mask grows
                                           // 1, 5, 7.
                                           myByte|=(1 << Integer.parseInt(val));
                                       }
                                       appGlobals.writeLog("FileConfig", "I/O Position nuovo " + newIOPosition + " da " + appGlobals.IOPosition);
                                       changeIOPosition=true;
                                       msg="Modificata I/O Position in " + newIOPosition + System.getProperty ("line.separator");
                                   }else newIOPosition="";

                                   // The server part before the first '/' is compared with row 5.
                                   // Any difference, even an empty field, counts as a new address.
                                   int offset=appGlobals.connString.indexOf("/");
                                   if(!txt[5].getText().toString().equals(appGlobals.connString.substring(0,offset))){
                                       newIP=txt[5].getText().toString();
                                       appGlobals.writeLog("FileConfig", "IP Server nuovo " + newIP + " vecchio " + appGlobals.connString.substring(0,offset));
                                       changeIP=true;
                                       msg="Modificato IP Server in " + newIP + System.getProperty ("line.separator");
                                   }

                                   String myfrmData;
                                   if(appGlobals.formatoData.equals("MMDD")) myfrmData="0"; else myfrmData="1";
                                   // Only "0" or "1" select a new format. Another value is logged
                                   // but leaves changeFormatoData false, so the file keeps its
                                   // date line.
                                   if(!txt[6].getText().toString().equals(myfrmData)){
                                       if(txt[6].getText().equals("0")){newFormatoData="MMDD";changeFormatoData=true;}
                                       else if(txt[6].getText().equals("1")){ newFormatoData="DDMM";changeFormatoData=true;}
                                       appGlobals.writeLog("FileConfig", "Formato data nuovo " + newFormatoData + " vecchio " + myfrmData);
                                       if(changeFormatoData) msg="Modificato formato data in " + newFormatoData + System.getProperty ("line.separator");
                                   }

                                   // chk[0] exists only when the current database is not the
                                   // default, so a null here means there is nothing to reset.
                                   if(chk[0]!=null){
                                       if(chk[0].isChecked()){
                                           defaultDb=true;
                                           msg="Settato Db di default RdtServer" + System.getProperty ("line.separator");
                                       }
                                   }else appGlobals.writeLog("config", "null");

                                   // The wait label is reused to show the change in a smaller font
                                   // while the file is rewritten.
                                   if(!msg.equals("")){
                                       txtAttesa.setText(msg);
                                       txtAttesa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,appGlobals.FONT_SMALL);
                                   }

                                   // A failed rewrite shows a toast but does not stop the screen
                                   // from closing below.
                                   if(changePostazione || changeMacchine || changeIP || changeFormatoData || defaultDb || changeIOPosition || changeTipoMacchine
                                		   || changeSchedaTexinput){
                                       // Any change except a station number alone also triggers
                                       // the exit message to ActivityMain, once the file is written.
                                       // A station number change only rewrites the file and updates
                                       // nrPostazione.
                                       if(!rewrite_config_file(newListaMacchine, newPostazione, newIP, newFormatoData, defaultDb, newIOPosition, newTipoMacchine,
                                    		   changeSchedaTexinput)) appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" "+appGlobals.nomi[13]);
                                       else if(changeMacchine || changeIP || changeFormatoData || defaultDb || changeIOPosition || changeTipoMacchine
                                    		   || changeSchedaTexinput) ActivityMain.exitHandler.sendEmptyMessage(0);
                                   }

                                   // The screen closes whether or not anything changed or the
                                   // rewrite succeeded.
                                   finish();
                               }

                           }else{
                               // Picks the command code passed to esegui_query. Cart screens use
                               // 104, start screens 201, the unplanned spinning start 207 and
                               // finishing scrap 208. The value stays 0 for a start screen on any
                               // other machine type.
                               int cmd=0;
                               if(tipo==TIPO_VIS_CARRELLO || tipo==TIPO_CAR_ING) {   
                                   cmd=104;
                               }else if(tipo==TIPO_DSP_INIZIO || tipo==TIPO_DSP_INIZIO_NON_PREV || tipo==TIPO_DSP_SCARTO){
                                   if(appGlobals.macSel.tipo==clsMacchina.IS_FILATURA){
                                       // The typed value may not exceed the maxOut computed in
                                       // crea_layout. On refusal the wait label is hidden and the
                                       // keypad restored before returning, because set_tasti(View.INVISIBLE)
                                       // already ran above.
                                       if(Integer.parseInt(txt[2].getText().toString())>maxOut){
                                           txtAttesa.setVisibility(TextView.INVISIBLE);
                                           set_tasti(View.VISIBLE);
                                           appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" " +appGlobals.nomi[301]);
                                           txt[2].setText("");
                                           return;
                                       }
                                       // The number of positions to occupy, taken from row 2, is
                                       // what the section test below uses.
                                       appGlobals.out= Integer.parseInt(txt[2].getText().toString());
                                       // The new block covers sections sezione to sezione+out-1,
                                       // and each existing entry covers its own sezione to
                                       // sezione+out-1. For example, a new block at 5 with out 4
                                       // covers 5 to 8. An entry at 7 fails the first test, and
                                       // one at 3 with out 3 (covering 3 to 5) fails the second,
                                       // while an entry at 9 passes.
                                       if(appGlobals.macSel.isGestioneSezioni){
                                       	appGlobals.sezione= Integer.parseInt(txt[3].getText().toString());
                                       	if(appGlobals.macSel.ric.lstDspFil.size()>0){
                                           	for(int i=0;i<appGlobals.macSel.ric.lstDspFil.size();i++){
                                           		clsDatiDspFil dsp=appGlobals.macSel.ric.lstDspFil.get(i);
                                           		if((dsp.sezione>appGlobals.sezione && dsp.sezione<=appGlobals.sezione+appGlobals.out-1) ||
                                           				(dsp.sezione<=appGlobals.sezione && dsp.sezione+dsp.out-1>=appGlobals.sezione) ){
                                                    txtAttesa.setVisibility(TextView.INVISIBLE);
                                                    set_tasti(View.VISIBLE);
                                                    appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[67]+" "+appGlobals.nomi[297]);
                                                    txt[3].setText("");
                                                    return;
                                                }
                          				}}
                                       }
                                       // On spinning machines prg carries row 1. tipo_kg is 1 when
                                       // chk[0] is checked, 2 when only chk[1] is, and 0
                                       // otherwise.
                                       appGlobals.prg=txt[1].getText().toString();
                                       appGlobals.tipo_kg=0;
                                       if(chk[0].isChecked()) appGlobals.tipo_kg=1;
                                       else if(chk[1].isChecked()) appGlobals.tipo_kg=2;
                                       if(tipo==TIPO_DSP_INIZIO) cmd=201;
                                       else cmd=207;
                                   }else if(appGlobals.macSel.tipo==clsMacchina.IS_FINISSAGGIO){
                                       if(tipo==TIPO_DSP_SCARTO) cmd=208;
                                       else{
                                       	// The unplanned finishing start has no checkbox, so ril
                                       	// keeps whatever value it had before.
                                       	if(tipo!=TIPO_DSP_INIZIO_NON_PREV) appGlobals.ril=chk[0].isChecked() ? "S" : "N";
                                       	cmd=201;
                                       }
                                       appGlobals.prg=txt[1].getText().toString();
                                   }else if(appGlobals.macSel.tipo==clsMacchina.IS_PREPARAZIONE){
                                       cmd=201;
                                   }
                                   // Every start and scrap path clears rep. The cart path leaves
                                   // it untouched.
                                   appGlobals.rep="";
                               }
                               // Row 0 goes out in num. msgOk is cleared before the query so that
                               // runnable only closes the screen on the answer to this request.
                               appGlobals.num=txt[0].getText().toString();
                               appGlobals.msgOk=false;
                               appGlobals.esegui_query(appGlobals.macSel.macchina, "", String.valueOf(cmd), "", "", "");
                               // From now on runnable polls every second and closes with RESULT_OK
                               // once msgOk is true.
                               appGlobals.arma_timer(handler,runnable,INTERVAL);
                           }
                       }
					   break;

                   // An empty field makes the press do nothing.
                   case TIPO_TURNO:
                       if(!txt[0].getText().toString().equals("")){
                           try{
                               int myAdd=Integer.parseInt(txt[0].getText().toString());
                               // The result is the index of the matching id, handed back in
                               // itemSel. For example, typing 42 where lstAddFer holds id 42 at
                               // position 3 sets itemSel to 3.
                               for(int i=0;i<appGlobals.lstAddFer.size();i++){
                                   if(appGlobals.lstAddFer.get(i).id==myAdd){
                                       appGlobals.itemSel=i;
                                       intent = new Intent();
                                       setResult(RESULT_OK, intent);
                                       finish();
                                       return;
                                   }
                               }
                               // With no matching id, the field is cleared and the screen stays
                               // open.
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[305] + " " + txt[0].getText().toString());
                               txt[0].setText("");
                           }catch(NumberFormatException e){
                               appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118] + System.getProperty ("line.separator") +
                                       appGlobals.nomi[74] + " " + appGlobals.num +  " superiori ai metri pezza (" +
                                       appGlobals.macSel.lstDspFin.get(0).lstPezzeMetri.get(appGlobals.itemSel) + ")");
                               txt[0].setText("");
                           }
                       }
                       break;
                	  
                  case TIPO_VIS_NR_DISPO_SEL:
                 case TIPO_VIS_NR_DISPO_FIL:
                 case TIPO_VIS_TARE:
            		// The highlighted row index is returned as the position in the list shown.
            		appGlobals.indexDsp=rowSel;
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                   	break;

                 // A non-empty value is returned in num. An empty field has no break here, so
                 // execution falls into the next case, whose own empty test skips everything.
                 case TIPO_MT_SUBBIO:
            		if(!txt[0].getText().toString().equals("")){ 
                        appGlobals.num=txt[0].getText().toString();
                        intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
            		}
            		 
                 case TIPO_MT_PEZZA:
               		if(!txt[0].getText().toString().equals("")){
                        appGlobals.num = txt[0].getText().toString();
                        // The meters must stay below the piece length stored for itemSel in the
                        // first lstDspFin entry: with 50, typing 50 is rejected and 49.5 is
                        // accepted.
                        if(appGlobals.macSel.lstDspFin.get(0).lstPezzeMetri.get(appGlobals.itemSel)<=Float.parseFloat(appGlobals.num)){
                            appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118] + System.getProperty ("line.separator") +
                                    appGlobals.nomi[74] + " " + appGlobals.num +  " superiori ai metri pezza (" +
                                    appGlobals.macSel.lstDspFin.get(0).lstPezzeMetri.get(appGlobals.itemSel) + ")");
                            txt[0].setText("");
                            return;
                         }
                        // The checkbox decides whether ristampaCollo is set on return.
                        appGlobals.ristampaCollo=chk[0].isChecked();
                        intent = new Intent();
                        setResult(RESULT_OK, intent);
               		  	finish();
            		}
               		break;
           		
            	case TIPO_PREP_ART:
              		// All three rows are required. The number is padded and tagged, then rows 1
              		// and 2 go into prg and rep.
              		if(!txt[0].getText().toString().equals("") && !txt[1].getText().toString().equals("") && !txt[2].getText().toString().equals("")){
                        appGlobals.num = txt[0].getText().toString();
                        // Left-pads with zeros to six characters: "123" becomes "000123". A value
                        // of six digits, the maxLen here, is left as it is.
                        if(appGlobals.num.length()<6)
                            appGlobals.num=String.format ("%0" + String.valueOf(6-appGlobals.num.length()) + "d",0) + appGlobals.num;
                        // The fixed "CC" suffix turns "000123" into "000123CC".
                        appGlobals.num+="CC";
                        appGlobals.prg=txt[1].getText().toString();
                        appGlobals.rep=txt[2].getText().toString();
                        intent = new Intent();
                        setResult(RESULT_OK, intent);
              		  	finish();
            		}
               		break;
           		
            	// No check: the note, even an empty one, and the prg set by the checkbox are
            	// returned as they are.
            	case TIPO_FINE_DSP_LINEE:
                    dspF.note=myEditText.getText().toString();
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
               		finish();
               		break;
            		
                case TIPO_LEVATA:
                        appGlobals.num = txt[0].getText().toString();
                        // An empty value is rejected. When noLevateRocche is false, so is a number
                        // above the entry's out: with out 12, typing 13 is refused.
                        if(appGlobals.num.equals("") || (!appGlobals.macSel.noLevateRocche && Integer.parseInt(appGlobals.num)>appGlobals.macSel.ric.lstDspFil.get(appGlobals.indexDsp).out)) 
                            appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                        else{
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                     break;
            		
                // Only emptiness is checked. The grams go back as text in num.
                case TIPO_PESOROCCA:
                     appGlobals.num = txt[0].getText().toString();
                     if(appGlobals.num.equals("")) 
                         appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                     else {
                         intent = new Intent();
                         setResult(RESULT_OK, intent);
                         finish();
                     }
                     break;
					   
           	case TIPO_DSP_MT:
					   if(!txt[0].getText().toString().equals("")){
						   clsDatiDspFin dsp1=appGlobals.macSel.lstDspFin.get(appGlobals.itemSel);
                        // Writes to the same field the screen showed, following conti_giro, and
                        // sets updateDatiPezDsp. The screen closes without setResult.
                        if(appGlobals.macSel.conti_giro==0)  
                      	   dsp1.mt_disposti=Float.parseFloat(txt[0].getText().toString());
                        else  dsp1.metri=Float.parseFloat(txt[0].getText().toString());
                        appGlobals.macSel.updateDatiPezDsp=true;
                        appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[52] + " " + appGlobals.nomi[74] + " " + 
								String.valueOf(appGlobals.macSel.conti_giro==0 ? dsp1.mt_disposti : dsp1.metri)
								+ System.getProperty ("line.separator") + appGlobals.nomi[132] + " " + appGlobals.get_cod_dsp_fin(dsp1));
                        finish();
					   }
					   break;
					   
                case TIPO_CONTROLLO_MODIFICA:
                case TIPO_CONTROLLI:
                	  // Only non-empty rows overwrite their slot. Empty rows keep the "0" or the
                	  // preloaded value from crea_layout.
                	  for(int i=0;i<6;i++)
                      	if(!txt[i].getText().equals("")) appGlobals.controlli[i]=txt[i].getText().toString();
                 	   intent = new Intent();
                       setResult(RESULT_OK, intent);
                       finish();
                       break;

              case TIPO_CAVALLETTO:
                  // An empty text keeps the screen open. Otherwise the text goes back in
                  // cavalletto.
                  if(myEditText.length()==0){
                      appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                      return;
                  }
                  appGlobals.cavalletto=myEditText.getText().toString();
                  intent = new Intent();
                  setResult(RESULT_OK, intent);
                  finish();
                  break;

              // Gross weight screens and the tare screen. An empty row 0 is always rejected, and
              // zero is rejected everywhere except the tare screen.
              case TIPO_TARA:
              case TIPO_PESO:
              case TIPO_PESO_MODIFICA:
              case TIPO_SCARTO:
                 if(txt[0].getText().toString().equals("")){
                    appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                    txt[0].setText("");
                    return;
                 }
                 if(tipo!=TIPO_TARA && Float.parseFloat(txt[0].getText().toString())==0){
                    appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                    txt[0].setText("");
                    return;
                 }
                 // Cleared first, so only a tolerance failure found below brings up the warning
                 // overlay.
                 appGlobals.msgPeso="";
				 if(tipo==TIPO_PESO_MODIFICA || tipo==TIPO_PESO){
                    appGlobals.fuoriMisura="0";
                 	// The out-of-size box takes precedence: when it is checked, the allowance is
                 	// not read. Each checked box needs a positive value in its row. The allowance
                 	// value goes back in rep.
                 	if(chk[0].isChecked()){
                        if(txt[1].getText().toString().equals("") || Float.parseFloat(txt[1].getText().toString())==0){
                            appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                            txt[1].setText("");
     						return;
						}else appGlobals.fuoriMisura=txt[1].getText().toString();
					}else if(chk[1].isChecked()){
                        if(txt[2].getText().toString().equals("") || Float.parseFloat(txt[2].getText().toString())==0){
                            appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                            txt[2].setText("");
 						    return;
						}else appGlobals.rep=txt[2].getText().toString();
					}

                    // The net weight is the gross weight minus the tare stored on the entry, and
                    // it must stay positive. For example, 25.5 gross with 0.5 tare gives 25.0.
                    Float netto = Float.parseFloat(txt[0].getText().toString());
                    appGlobals.tara=String.valueOf(dspF.tara);
                    netto-=dspF.tara;
					if(netto<=0){
                        appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[118]);
                        txt[0].setText("");
 						return;
					}
					// Reads the entry at indexDsp into a local that hides the field, for the
					// tolerance check only.
					clsDatiDspFin dspF=appGlobals.macSel.lstDspFin.get(appGlobals.indexDsp);
                    // The check runs only with a positive percPeso. The limits are kg_disposti
                    // times (1 ± percPeso/100): when percPeso/100 comes out as 0.05, 20 kg gives
                    // 19 to 21.
                    if(dspF.percPeso>0){                   
                    	Float pesoMax=dspF.kg_disposti*(1+dspF.percPeso/100);
                    	Float pesoMin=dspF.kg_disposti*(1-dspF.percPeso/100);
               	   		String chiliDisp=String.valueOf(dspF.kg_disposti);
                  	    // An out-of-size package scales both limits to its own length. With um
                  	    // "KG", or numero 1, the factor is 100*fuoriMisura/lunghezza: fuoriMisura
                  	    // 10 and lunghezza 2000 give 0.5, so 19 to 21 becomes 9.5 to 10.5.
                  	    if(Float.parseFloat(appGlobals.fuoriMisura)>0){
            	    		if (dspF.um.equals("KG")){
		            	        pesoMax=pesoMax*100*Float.parseFloat(appGlobals.fuoriMisura)/dspF.lunghezza;
		            	        pesoMin=pesoMin*100*Float.parseFloat(appGlobals.fuoriMisura)/dspF.lunghezza;
	                        }else{
	                      	    // With several pieces, the factor is fuoriMisura/numero instead: 2
	                      	    // of 4 halves the limits.
	                      	    if (dspF.numero>1){
	                      		    pesoMax=pesoMax*Float.parseFloat(appGlobals.fuoriMisura)/dspF.numero;
	                      		    pesoMin=pesoMin*Float.parseFloat(appGlobals.fuoriMisura)/dspF.numero;
	                      	    }else{
	                      		    pesoMax=pesoMax*100*Float.parseFloat(appGlobals.fuoriMisura)/dspF.lunghezza;
	                      		    pesoMin=pesoMin*100*Float.parseFloat(appGlobals.fuoriMisura)/dspF.lunghezza;
	                      	    }
	                        }
                    	}
					    appGlobals.writeLog("Peso",String.valueOf(pesoMin) + " / "  + String.valueOf(pesoMax));
					    // An out-of-range weight only builds the warning text. The values are
					    // still stored below.
					    if(netto>pesoMax || netto<pesoMin)
						    appGlobals.msgPeso=appGlobals.nomi[111] + System.getProperty ("line.separator") + 
                       			System.getProperty ("line.separator")+appGlobals.nomi[246] + " " + String.valueOf(netto) + " fuori tolleranza" + 
                       			System.getProperty ("line.separator") +"("+chiliDisp + " " + appGlobals.nomi[201] + " +/- " + String.valueOf(dspF.percPeso) +
                       			"%)"+System.getProperty ("line.separator") + "Minimo " + appGlobals.format_metri(pesoMin, 1) + " " + appGlobals.nomi[201] + 
                       			System.getProperty ("line.separator") + "Massimo " + appGlobals.format_metri(pesoMax, 1) + " " + appGlobals.nomi[201];
					}

					// num carries the net weight rounded by format_metri to one decimal, and lordo
					// carries the gross text exactly as typed.
					appGlobals.num=String.valueOf(appGlobals.format_metri(netto, 1));
                    appGlobals.writeError("Peso netto",appGlobals.num);
                    appGlobals.lordo=txt[0].getText().toString();
				 }else if(tipo==TIPO_SCARTO){
                      // Scrap bypasses the tare logic. The weight goes straight into netto, and
                      // tara carries "1" when chk[0] is checked, "0" otherwise.
                      appGlobals.netto=Float.parseFloat(txt[0].getText().toString());
                      appGlobals.tara="0";
                      if(chk[0].isChecked()) appGlobals.tara="1";
                      appGlobals.coloreBianco=chk[1].isChecked();
                      appGlobals.noteScarto=myEditText.getText().toString();
                 } else appGlobals.num=txt[0].getText().toString();

                 // With a warning, a full-screen red overlay shows it and runnable2 closes the
                 // screen 10 seconds later. Without one, the screen closes at once.
                 if(!appGlobals.msgPeso.equals("")){
                     txtMod=appGlobals.add_TextView(ActivityFunzioni.this,layout,4,"",appGlobals.FONT_SMALL,0,10,100,90,true,true,true);
                     txtMod.setBackgroundColor(Color.rgb(255, 0, 0));
                     txtMod.setText(appGlobals.msgPeso);
                     appGlobals.arma_timer(handler2,runnable2,INTERVAL2);
                 }else{
      				 intent = new Intent();
                     setResult(RESULT_OK, intent);
                     finish();
                 }
                 break;

             // Every remaining kind just confirms with a toast and closes without a result.
             default:
                 appGlobals.myToast(ActivityFunzioni.this,appGlobals.nomi[52] + " " + titolo);
                 finish();
                 break;
			   }
     }catch(Exception ex){
       	// Shows the exception text and leaves the screen open so the user can correct the value.
       	appGlobals.myToast(ActivityFunzioni.this,ex.toString());
     	}
   	}
   }

    /**
     * Delete button of the first package. The caller sees delCollo true together with RESULT_OK.
     */
    class EliminaColloClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            appGlobals.delCollo=true;
            Intent intent =new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reprint button of the other packages on the modify screen. It returns with ristampaCollo
     * true.
     */
    class RistampaColloClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            appGlobals.ristampaCollo=true;
            Intent intent =new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each toggle converts the current field value to the other title form.
     */
    class FattProdClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	cambia_tipo_titolo();
        }
    }

    /**
     * When checked, the white checkbox, the NOTE button and the note field disappear, and
     * unchecking brings them back. OK still reads both the white flag and the note.
     */
    class DaProduzioneClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
         	if(chk[0].isChecked()){
         		chk[1].setVisibility(CheckBox.INVISIBLE);
         		btn[BTN_NOTE].setVisibility(Button.INVISIBLE);
         		myEditText.setVisibility(EditText.INVISIBLE);
         	}else{
           		chk[1].setVisibility(CheckBox.VISIBLE);
          		btn[BTN_NOTE].setVisibility(Button.VISIBLE);
         		myEditText.setVisibility(EditText.VISIBLE);
         	}
        }
    }

    /**
     * The checked state becomes prg "1" or "0", which OK returns unchanged.
     */
    class SaldataClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            appGlobals.prg=chk[0].isChecked() ? "1" : "0";
        }
    }

    /**
     * Allowance toggle. It clears the other two boxes, sets prg to "2" when checked or "3" when
     * unchecked, and empties row 2. When checked, the highlight steps down until it reaches row 2,
     * at most four steps. When unchecked, it steps up twice.
     */
    class AbbuonoClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chk[0].setChecked(false);
            chk[2].setChecked(false);
            appGlobals.prg=chk[1].isChecked() ? "2" : "3";
            txt[2].setText("");
            if(chk[1].isChecked()){
            	su_giu(1);
            	if(rowSel!=2) su_giu(1);
            	if(rowSel!=2) su_giu(1);
            	if(rowSel!=2) su_giu(1);
            }else{
            	su_giu(-1);
            	su_giu(-1);
            }	
        }
    }
    
    /**
     * Other defects toggle. Checking sets prg "3" and clears the allowance box. Unchecking sets
     * prg "-1".
     */
    class AltriDifettiClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	if(chk[2].isChecked()) {
        		appGlobals.prg="3";
        		chk[1].setChecked(false);
        	}else {
        		appGlobals.prg="-1";
        		// txt[3] shows a stored other defect and exists only when the package has one.
        		if(tipo==TIPO_PESO_MODIFICA && txt[3]!=null) txt[3].setVisibility(TextView.INVISIBLE);
        	}
        }
    }

    /**
     * Out-of-size toggle. On the new-weight screen it clears the allowance box, and resets prg to
     * "-1" unless other defects already set it to "3". When checked, it empties row 1 and steps
     * down until row 1 is highlighted, at most four steps. When unchecked, it steps up once if row
     * 1 is not highlighted.
     */
    class FuoriMisuraClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	if(tipo==TIPO_PESO){
        		chk[1].setChecked(false);
        		if(!appGlobals.prg.equals("3")) appGlobals.prg="-1";
        	}
        	if(chk[0].isChecked()){
       	 		txt[1].setText("");
       	 		su_giu(1);
            	if(rowSel!=1) su_giu(1);
            	if(rowSel!=1) su_giu(1);
            	if(rowSel!=1) su_giu(1);
            }else
            	if(rowSel!=1) su_giu(-1);
  	}
    }
    
    /**
     * Lets the user repeat the scale request as often as needed. Each press arms another
     * five-second read.
     */
    class ChiediPesoClickHandler implements View.OnClickListener {
		   @Override
		   public void onClick(View v) {
			  chiedi_peso();
		   }
	  	}
   
    /**
     * Closes without setResult, so the caller gets the default result and none of the globals set
     * by this screen are treated as confirmed.
     */
    class EsciClickHandler implements View.OnClickListener {
		   @Override
		   public void onClick(View v) {
			   finish();
		   }
	  	}

    /**
     * This rewrites the line-based configuration file through a temporary file. Line numbers count
     * from 1: 1 is the machine list (its first character is the type prefix), 2 the connection
     * string, 5 the date format, 7 the station number, 8 the board letter and 11 the I/O
     * positions. Empty strings and false flags leave a line unchanged. It returns whether the new
     * file took the place of the original.
     */
    private boolean rewrite_config_file(String listaMacchine, String newPostazione, String newIP, String newFormatoData, Boolean defaultDb, String newIOposition, String newTipo, Boolean changeSchedaTexinput){
        // The configuration file and its temporary copy both live under DB_PATH, so the rename at
        // the end stays inside one directory.
        String oldFileName = appGlobals.DB_PATH +"TexMonMacchine.txt";
        String tmpFileName = appGlobals.DB_PATH+"tmp_try.dat";
        appGlobals.writeLog("File","rewrite config");
        
        BufferedReader br = null;
        BufferedWriter bw = null;

        try {
            String line, newLine;

            br = new BufferedReader(new FileReader(oldFileName));
            bw = new BufferedWriter(new FileWriter(tmpFileName));
            // i is the number of the line being read, starting at 1, and it is incremented after
            // the line is handled.
            int offset = 0,i=1;
            while ((line = br.readLine()) != null) {
                newLine=line;
                if(i==1 && !listaMacchine.equals("")){
                    newLine=listaMacchine;
                    appGlobals.writeLog("File","Cambio macchine in " + newLine);
                }
                if(i==1 && !newTipo.equals("")){
                	// When the machine list changed too, newLine already holds the new list, so
                	// the old prefix is read from that list.
                	String tipoMacOld=newLine.substring(0,1);
                	if(!listaMacchine.equals("")) newLine=listaMacchine;  
                	String tipoMacNew="T";
                	if(Integer.parseInt(newTipo)==clsMacchina.IS_FINISSAGGIO) tipoMacNew=clsMacchina.PREFIX_FINISSAGGIO;
                	else if(Integer.parseInt(newTipo)==clsMacchina.IS_PREPARAZIONE) tipoMacNew=clsMacchina.PREFIX_PREPARAZIONE;
                	else if(Integer.parseInt(newTipo)==clsMacchina.IS_FILATURA) tipoMacNew=clsMacchina.PREFIX_FILATURA;
                    newLine=newLine.replace(tipoMacOld,tipoMacNew) ;
                    appGlobals.writeLog("File","Cambio tipo macchine in " + tipoMacNew + " da " + tipoMacOld);
                }
                if(i==2 && !newIP.equals("")){
                	offset=appGlobals.connString.indexOf("/");
                    newLine=newIP + appGlobals.connString.substring(offset);
                    appGlobals.writeLog("File","Cambio IP Server in " + newLine);
                }
                if(i==2 && defaultDb){
                	offset=appGlobals.connString.indexOf("/");
                    newLine=appGlobals.connString.substring(0,offset)+"/RdtServer;instance=";
                    appGlobals.writeLog("File","Set default Db in " + newLine);
                }
                if(i==5 && !newFormatoData.equals("")){
                    newLine=newFormatoData;
                    appGlobals.writeLog("File","Cambio Formato data in " + newLine);
                    // The global format is updated while the line is written, before the rename
                    // shows whether the new file was saved.
                    appGlobals.formatoData=newFormatoData;
                }
                if(i==7 && !newPostazione.equals("")){
                    newLine=newPostazione;
                    appGlobals.writeLog("File","Cambio postazione in " + newLine);
                    appGlobals.nrPostazione=newPostazione;
                }
                // The board letter starts as "N" and becomes "S" when the first board checkbox is
                // checked. On spinning installations "M" and then "D" override it in that order,
                // so "D" wins when both are checked.
                if(i==8 && changeSchedaTexinput){
                	newLine="N";
                	if(chk[1].isChecked()) newLine="S";
                    if(appGlobals.tipoMacchine==clsMacchina.IS_FILATURA){
                        if(chk[2].isChecked()) newLine="M";
                        if(chk[3].isChecked()) newLine="D";
                    }
                    appGlobals.writeLog("File","Cambio scheda TexInp in " + newLine);
                }
                if(i==11 && !newIOposition.equals("")){
                    newLine=newIOposition;
                    appGlobals.writeLog("File","Cambio IOPosition in " + newLine);
                }
                i++;
                // Each line is written with "\n", whatever line ending the original used.
                bw.write(newLine+ "\n");
            }
            appGlobals.writeLog("Righe file di configurazione:",String.valueOf(i-1));
            if(i==11 && !newIOposition.equals("")){
                newLine=newIOposition;
                appGlobals.writeLog("File","Inserisco IOPosition come " + newLine);
                bw.write(newLine+ "\n");
            }
        }catch (Exception e) {
            // on error the original file is kept
            return false;
        }finally {
            // Close the streams
            try {
                // Each stream is closed in its own try block, so a failure closing the reader does
                // not stop the writer from being flushed and closed.
                if (br != null)
                    br.close();
            } catch (Exception e) {
                globals.getInstance().writeError("Fatal rewrite_config_file", e.toString());
            }
            try {
                if (bw != null)
                    bw.close();
            } catch (Exception e) {
                globals.getInstance().writeError("Fatal rewrite_config_file", e.toString());
            }
        }
        // The original is deleted before the rename, and the return value of delete is not
        // checked.
        File oldFile = new File(oldFileName);
        oldFile.delete();
        File newFile = new File(tmpFileName);
        // If renameTo fails, the original has already been deleted.
        return newFile.renameTo(oldFile);
    }

	/**
	 * Shows the wait label and arms runnable3 to read the weight after five seconds, then starts
	 * the request on its own thread so the UI thread does not wait.
	 */
	private void chiedi_peso(){
		txtAttesa.setVisibility(TextView.VISIBLE);
        appGlobals.arma_timer(handler3,runnable3,INTERVAL3);
		Thread thread = new threadPeso();
        thread.start();
	}
	
    /**
     * Handles only the Done action. It returns true when the keyboard hide call completes. An
     * exception leaves the result false, so the system performs its default handling.
     */
    private class onGo implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try{
                    imm.hideSoftInputFromInputMethod(myEditText.getWindowToken(),0);
                    handled = true;
                }catch(Exception ex){}
            }
            return handled;
        }
    }
}
