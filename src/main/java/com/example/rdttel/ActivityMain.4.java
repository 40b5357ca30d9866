package com.example.rdttel;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityMain extends ActionBarActivity {
	RelativeLayout layout;
	private ImageView imgSocket=null;
	private ImageView imgTexInput=null;
	private ImageView imgDaConfigurare=null;
	private Button btnEmulatore;
	public static EditText txtBarcode;
	public static Button[] btnMacchina = new Button[4];
	public static TextView[] txtStato = new TextView[4];	
	private TextView txtTCPIP;
	private TextView txtRecordDaTx;
	private TextView txtDataOra;
	String YesNoTitle;
	private ImageView imgLingua;
	
    globals g;
	
	class MyClickHandlerBtnMacchine implements View.OnClickListener {
		@Override
	    public void onClick(View v) {
			g.writeError("Macchine", "size "  + String.valueOf(g.lstMac.size()) );
			
			// The list opens only when there is more than one machine to choose from. Result code
			// 180 identifies this request.
			if(g.lstMac.size()>1) {
				g.titleLista = g.nomi[129];
	    		Intent messageActivity = new Intent(ActivityMain.this, ActivityLista.class);
				messageActivity.putExtra("tipo", 180);
	    		startActivityForResult(messageActivity, 180);
			}
		}
	}
	
	/**
	 * With isStart set, only the exit and config buttons are added. Otherwise the machine controls
	 * and the barcode field are built, and the barcode field only when a machine is selected. Any
	 * exception is logged and stops the rest of the build.
	 */
	private void crea_dati_base(Boolean isStart){
		
		try { 
			
			imgSocket=g.add_ImageView(this, layout, 3, 03, 0,  0, 5, 5, 0);
			imgTexInput=g.add_ImageView(this, layout, 3, 03, 10,  0, 5, 5, 0);
			set_img_TexInput(R.drawable.circle_red);

			imgDaConfigurare=g.add_ImageView(this, layout, 3, 03, 10,  0, 5, 5, (g.socketAnag>0 ? R.drawable.circle_blu : 0));
			txtRecordDaTx=g.add_TextView(this, layout, 2, String.valueOf(g.nrRecordDaTx), g.FONT_EXTRASMALL, 90, 0, 20, 10, true, false, false);
			
			txtDataOra= g.add_TextView(this, layout, 1, "", g.FONT_EXTRASMALL, 15, 0, 30, 5, true, false, false);			
			txtTCPIP = g.add_TextView(this, layout, 1, get_ip(), g.FONT_EXTRASMALL, 45, 0, 20, 5, true, false, false);
			g.add_TextView(this, layout, 1, "SW:" + String.valueOf(2) + "." + String.valueOf(10), g.FONT_EXTRASMALL, 65, 0, 10, 5, true, false, false);
			g.add_TextView(this, layout, 1, "17/12/2025", g.FONT_EXTRASMALL, 60, 4, 20, 5, true, false, false);
					
			if(g.lingua[1]!=-1) {
				imgLingua=g.add_ImageView(this, layout, 1002, 03, 75,  0, 15, 8, g.linguaResource);
				imgLingua.setOnClickListener(new MyClickHandler());
			}
			
			if(isStart)
			{
				g.add_button(this, layout, 1008, "USCITA", Color.RED, 
						g.FONT_VERYSMALL, 73, 50, 25, 10, new MyClickHandler(), null);  //rosso
				
				g.add_button(this, layout, 13, "CONFIG", Color.BLUE, 
						g.FONT_VERYSMALL, 2, 50, 25, 10, new MyClickHandler(), null);
			} else {
				if(g.macSel!=null) {
					if(g.macSel.tipo==1 || g.macSel.tipo==4) {
						// lstMac must hold at most four machines, because btnMacchina and txtStato
						// have four slots each.
						for(int i=0; i<g.lstMac.size(); i++) { 			
							btnMacchina[i] = g.add_button(this, layout, i, g.lstMac.get(i).macchina, Color.YELLOW, 
									g.FONT_SMALL, (i*25) + 2, 8, 22, 10, new MyClickHandlerBtnMac(), null);
							// Columns are 25 percent apart, so machines 0 to 3 start at x = 2, 27,
							// 52 and 77.
							txtStato[i] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, i*25 + 02, 19, 22, 10, true, false, false);
							if(i==0) { 
								btnMacchina[0].setBackgroundColor(Color.GREEN);			
							}
						}					
					} else if(g.macSel.tipo==2) {
						btnMacchina[0] = g.add_button(this, layout, 0, String.valueOf(g.macSel.macchina + " - " + g.macSel.descrizione), Color.GREEN, 
							g.FONT_SMALL, 2, 8, 70, 10, new MyClickHandlerBtnMacchine(), null);		
						txtStato[0] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, 72, 8, 25, 10, true, false, false);
					} else if(g.macSel.tipo==3) {
						btnMacchina[0] = g.add_button(this, layout, 0, String.valueOf(g.macSel.macchina + " - " + g.macSel.descrizione), Color.GREEN, 
							g.FONT_SMALL, 2, 8, 70, 10, new MyClickHandlerBtnMacchine(), null);
						txtStato[0] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, 72, 8, 25, 10, true, false, false);	
					} 
					
					if (costanti.EmulatoreMacchina) {
						btnEmulatore = g.add_button(this, layout, 1006, g.nomi[43], Color.CYAN,
							g.FONT_EXTRASMALL, 80, 35, 20, 10, new MyClickHandler(), null);						
					}
				
					// The field takes focus so that typed or scanned input ending in Enter reaches
					// the key listener below.
					txtBarcode = g.add_EditText(this, layout, 1, "", g.FONT_EXTRASMALL, 0, 95, 5, 5, true, false, false);
					txtBarcode.isFocusable();
					txtBarcode.setFocusable(true);
					txtBarcode.requestFocus();
					
					txtBarcode.setOnKeyListener(new View.OnKeyListener() {
						@Override
			            public boolean onKey(View v, int keyCode, KeyEvent event) {
							int i;
			                Integer cod_fer;
			                Boolean trovato;
			                String s;
			                int offset,cod;
			                
			                try { 			                	
			                	// Only Enter on key-down is handled, and it returns true to
			                	// consume it. Every other key returns false, so the EditText still
			                	// receives ordinary characters.
			                	if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER ) {
			                		s=txtBarcode.getText().toString();
			                		g.writeError("Barcode",s);
			                		
			                		// Order barcodes are accepted only on machine types 2 and 3
			                		// with 12 to 14 characters. An 11-character code is accepted
			                		// only on type 3 when Linea7Maiano is set.
			                		if( ((g.macSel.tipo==3 || g.macSel.tipo==2) &&(s.length()==12 || s.length()==13 || s.length()==14)) || 
			                			(g.macSel.tipo==3 && s.length()==11 && costanti.Linea7Maiano)) {
			                			
			                			// For cliente 1, scanning without a selected shift returns
			                			// false, so the scanned text is left in the field.
			                			if(g.prm.cliente==1 ){	
						                	if(g.macSel.datiTur.tur_id.equals("")) {
												g.show_msg(ActivityMain.this, g.nomi[31], g.itemValue);//selezionare turno
					                			return false;
						                	}
			                			}
			                			// Field layout by length. A 12-character code gives rep as
			                			// its first character, num as characters 1-8 and prg as
			                			// characters 9-11. At 13 or 14 characters, offset 1 shifts
			                			// num to 2-9 and prg to 10-12, and a 14th character is
			                			// ignored. At 11 characters, offset -1 gives num as 0-7
			                			// and prg as 8-10.
			                			offset=0;
			                			if(s.length()==12) {
			                				g.rep=s.substring(0,1);
			                			} else if(s.length()==13 || s.length()==14){
			                				// the first two digits are the character code of the department
		                					cod=Integer.parseInt(s.substring(0,2));
		                					g.rep=String.valueOf((char) cod);
		                					offset=1;
			                			} else if(s.length()==11) {
			                				g.rep="P";
			                				offset=-1;
			                			} 			                			
			                			g.ril="N";
			                			g.writeError("Barcode",s + " rep " + g.rep);
			                			
			                			try { 
			                				
			                				// Leading zeros are lost in parsing, so "A12345678001"
			                				// gives num "12345678" and prg "1". Eight digits
			                				// always fit in an int.
			                				cod_fer = Integer.parseInt(s.substring(1+offset,9+offset ));
			                				g.num=cod_fer.toString();
			                				g.writeError("Barcode",s + " num " + g.num);				                			
			                				cod_fer = Integer.parseInt(s.substring(9+offset,12+offset));
			                				g.prg=cod_fer.toString();
			                				g.writeError("Barcode",s + " prg " + g.prg);
		                					g.msgOk=false;
			                				g.esegui_query(g.macSel.macchina, "", String.valueOf(201), "", "", "");
				                			g.isBarcode=true;
				                			g.writeError("isBarcode","set true");
				                			txtBarcode.setText("");
																								
			                			} catch(NumberFormatException e) { 
			   	    	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
			   	    	    		}
			                			
			                		} else if (s.length()==6 ||
											(g.prm.cliente ==3 && s.length()==3  )){
			                			
			                			try { 
			                				if (g.prm.cliente ==3 ) {
			                					cod_fer = Integer.parseInt(s);
			                				} else {
	    	                    				cod_fer = Integer.parseInt(s.substring(3,6 ));
			                				}
			                				trovato=false;
    	                    				for(i=0; i<g.lstAddFer.size(); i++) {        
            		                			if(g.lstAddFer.get(i).id==cod_fer) {
            		                				g.selAdd=g.lstAddFer.get(i);
            		                				// A scanned id different from the shift's current
            		                				// add_id marks a start. The same id marks an end,
            		                				// and the dialog title follows that choice.
            		                				g.isInizio=g.selAdd.id != g.macSel.datiTur.add_id;
            		                				g.funzione=0;
            		                				YesNoTitle=(g.isInizio ? g.nomi[32] : g.nomi[33]); 
                							
            		                				trovato=true;               											
            		                				// Only the first entry with a matching id is used.
            		                				esegui_yes(g.selAdd.descr);												                           				                					
            		                				break;			
            		                			}
            		                		}
    	                    				
    	                    				if(!trovato) {
    	                    					g.myToast(ActivityMain.this, g.nomi[118] + " " + s); //codice non trovato
    	                    				}
    	    	                    				
			                			} catch(NumberFormatException e) { 
		   	    	               			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
		   	    	              		}
			                			
			                		} else if (s.length()==3) {         		
			                			if(g.prm.cliente==1 && g.macSel.datiTur.tur_id.equals("")) {
			                				g.show_msg(ActivityMain.this, g.nomi[31], g.itemValue);//selezionare turno
			                				return false;
			                			}
			                			if (check_fermata_dichiarabile()) {
			                				try { 
			                					
			                					cod_fer = Integer.parseInt(s);
			            	                	for(i=0; i<g.lstCauFer.size(); i++) { 
			            	                		if(g.lstCauFer.get(i).id==cod_fer) {
			            	                			g.selFer=g.lstCauFer.get(i);
			            	                			g.funzione=1;
			            	                			YesNoTitle=g.nomi[1];                							            	                			
			            	                			esegui_yes(g.selFer.descr);												                           				                					
			            	                			break;			
			            	                		}
			            	                	}
			                				} catch(NumberFormatException e) {
			    		                    	g.myToast(ActivityMain.this, g.nomi[118] + " " + s);
			    		                    }
			                			}
			                		} else {
	                					g.writeError("Barcode",g.nomi[109] + " " + s + " Lunghezza=" + String.valueOf(s.length()));
	                					g.myToast(ActivityMain.this, g.nomi[109] + " " + s);
			                		}
			                		txtBarcode.setText("");
			                        return true;
			                    } 
			                } catch(Exception e) {
			                    // Any other failure is only logged. The key is not consumed and
			                    // the field is not cleared.
			                    globals.getInstance().writeError("Fatal barcode read",e.toString());
			                }
			                return false;
			            }
			        }	);
				}
			}
		} catch(Exception e) {
			globals.getInstance().writeError("Fatal ActivityMain crea_dati_base",e.toString());
		}
	}
	
	// runs a fixed sample code through the barcode handling
	private void simula_barcode() {
        
        Integer cod_fer;
        Boolean trovato;
        int offset;
		
		String s = "80000062050014";
		int i;
		
        if ( s.length()==6 ){
			                			
			try { 
    			cod_fer = Integer.parseInt(s.substring(3,6 ));
    			trovato=false;
            	for(i=0; i<g.lstAddFer.size(); i++) {        
            		if(g.lstAddFer.get(i).id==cod_fer) {
            			g.selAdd=g.lstAddFer.get(i);
            			g.isInizio=g.selAdd.id != g.macSel.datiTur.add_id;
            			g.funzione=0;
            			YesNoTitle=(g.isInizio ? g.nomi[32] : g.nomi[33]); 
						trovato=true;               											
						esegui_yes(g.selAdd.descr);												                           				                					
            			break;			
            		}
            	}
            	// A match in lstAddInt replaces any earlier selAdd from lstAddFer and calls
            	// esegui_yes again.
            	for(i=0; i<g.lstAddInt.size(); i++) { 
            		if(g.lstAddInt.get(i).id==cod_fer) {
            			g.selAdd=g.lstAddInt.get(i);
            			g.funzione=0;
            			YesNoTitle=g.nomi[0];                							            	                			
            			trovato=true;               											
            			esegui_yes(g.selAdd.descr);												                           				                					
            			break;			
            		}
            	}
				if(!trovato) {
					g.myToast(ActivityMain.this, g.nomi[118] + " " + s); //codice non trovato
				}
				txtBarcode.setText("");
			} catch(NumberFormatException e) { 
   	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
   	    	}
        } else if (s.length()==3) {         		
        	if (check_fermata_dichiarabile()) {
                try { 							
                	cod_fer = Integer.parseInt(s);
                	for(i=0; i<g.lstCauFer.size(); i++) { 
                		if(g.lstCauFer.get(i).id==cod_fer) {
                			g.selFer=g.lstCauFer.get(i);
                			g.funzione=1;
							YesNoTitle=g.nomi[1];                							            	                			
                			esegui_yes(g.selFer.descr);												                           				                					
                			break;			
                		}
                	}
                	txtBarcode.setText("");
                } catch(NumberFormatException e) {
                	g.myToast(ActivityMain.this, g.nomi[118] + " " + s);
                }                      	                	
			}                	
		} else if (s.length()==12 || s.length()==13 || s.length()==14) {

			g.writeError("Barcode",s);
			
			offset=0;
			if(g.macSel.tipo==3 || 
					g.macSel.tipo==2) {
	        	if(s.length()==12) {
	                g.rep=s.substring(0,1);
                } else if(s.length()==13 || s.length()==14){
					i=Integer.parseInt(s.substring(0,2));
					g.rep=String.valueOf((char) i);
					offset=1;
				} 
				
	            if(s.length()==13) {
	    			offset=1;
	    		}
				g.ril="N";
				g.writeError("Barcode",s + " rep " + g.rep);
				
				try { 
					cod_fer = Integer.parseInt(s.substring(1+offset,9+offset ));
					g.num=cod_fer.toString();
					g.writeError("Barcode",s + " num " + g.num);				                			
					cod_fer = Integer.parseInt(s.substring(9+offset,12+offset));
					g.prg=cod_fer.toString();
					g.writeError("Barcode",s + " prg " + g.prg);
					
					g.esegui_query(g.macSel.macchina, "", String.valueOf(201), "", "", "");
					g.isBarcode=true;
					g.msgOk=false;
					g.writeError("isBarcode","set true");
					txtBarcode.setText("");
					
				} catch(NumberFormatException e) { 
	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
	    		}
	        }
			
		} else {
			g.writeError("Barcode",g.nomi[109] + " " + s + " Lunghezza=" + String.valueOf(s.length()));
			g.myToast(ActivityMain.this, g.nomi[109] + " " + s);
		}
	}
	
}
