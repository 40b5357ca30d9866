package com.example.rdttel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityMain extends ActionBarActivity {
	public static String msgToast;
	public static TextView txtStato[] = new TextView [4];
	public static Boolean updateNrTx=false;
	public static Boolean updateConnessione=true;
	public static Boolean updateDaConfigurare=false;
	
	private static Boolean networkOk=true;
	public static Boolean displayToast=false;

	private Button btnMaiano;
    private int resSocket;
	private TextView txtTCPIP,txtDataOra,txtRecordDaTx,txtConfig;
    private ImageView imgSocket=null;
    private ImageView imgDaConfigurare=null;

    SuperUser cmd;
	
	globals g;
	Demo USBDemo=null;
	
	RelativeLayout layout;

	private long millisTurno;

	// Waits until the DB is loaded, then builds the layout and starts the other timers
	private final int intervalI = 1000;
	private Handler handlerI=new Handler();
	private Runnable runnableI = new Runnable(){
		@SuppressLint("ShowToast")
		@Override 
		public void run() {
			Boolean okStart = true;
			if (okStart) {
				if (g.isDBLoaded) {
				    layout.removeAllViews();
				    crea_dati_base(false);
				    crea_layout();
		
					handlerI.removeCallbacks(runnableI);
					getWindow().getDecorView().setBackgroundColor(Color.rgb(200,200,200));
				    
 	   				if(g.prm!=null && g.prm.cliente==1) {
 	   					if(g.macSel!=null && g.macSel.macchina.equals("12")) {
 	   						String ditta2=" 1 ";
 	   						if(g.macSel.linea12MaianoPacchi) ditta2="11 ";
							String cmd="update riep_turni set ditta2 = '   ' where macchina = "+g.macSel.macchina+" AND ditta2 = '"+ditta2+"'";
	  						g.writeError("CLIENTE_A", cmd);
	  						g.esegui_query(g.macSel.macchina,g.get_datetime(System.currentTimeMillis(),true,true),String.valueOf(71),cmd,"");
 	   					}
 	   				} 
 	   				
 	   				g.arma_timer(handlerTurno,runnableTurno,1000);
 	   				g.arma_timer(handlerTurnoCheck,runnableTurnoCheck,10000);
 	   				
 	   				if(g.isMoxa || g.isMoxaN) {
 	   					g.writeError("Moxa", "avvio timer Moxa");
 	   					g.arma_timer(handlerMoxa,runnableMoxa,10000);
 	   				}
				} else {
					g.arma_timer(handlerI,runnableI,1000);
				}
			}
		}
	};
	
	private Handler handlerMoxa=new Handler();
	private Runnable runnableMoxa=new Runnable(){
		@Override
		public void run() {
			if (g.isMoxa || g.isMoxaN) {
				for (int j=0; j<g.lstMac.size();j++) {
					clsMacchina mac=g.lstMac.get(j);
					g.esegui_query(mac.macchina, "",String.valueOf(501), "", "",String.valueOf(mac.indice));
				}
			}
			g.arma_timer(handlerMoxa,runnableMoxa,10000);
		}
	};


	// Restarts the main timer if it has not run for more than 5 seconds
	private final int intervalTurnoCheck = 10000;
	private Handler handlerTurnoCheck=new Handler();
	private Runnable runnableTurnoCheck=new Runnable(){
		@Override
		public void run() {
			if (System.currentTimeMillis()-millisTurno>5000) {
				g.writeLog("Attenzione", "Riavvio il timer che era fermo da ms "+String.valueOf(System.currentTimeMillis()-millisTurno));
				g.arma_timer(handlerTurno,runnableTurno,1000);
			}
			g.arma_timer(handlerTurnoCheck,runnableTurnoCheck,10000);
		}
	};
	
	private Handler handlerTurnoMaiano=new Handler();
	private Runnable runnableTurnoMaiano=new Runnable(){
		@Override
		public void run() {
  			g.writeError("handlerTurnoCliente","Chiudo il turno");
  			btnMaiano.setVisibility(TextView.INVISIBLE);
  			g.macSel.datiTur.fine_turno(true,true);
  			g.macSel.datiTur.tur_id="";
  			if (g.macSel.datiFer.id!=g.stato_marcia) {
  				g.writeError("Chiudo fermata", "Per fine turno");
  				g.macSel.datiFer.chiudi_fermata1(g.macSel, true, 0 , true);
  			}
  			inizio_fine_dsp_fin(false,"");
			g.aggiorna_dati_turno();
		}
	};
	
	// Main timer, runs every second
	private final int intervalTurno = 1000;
	private Handler handlerTurno=new Handler();
	private Runnable runnableTurno=new Runnable(){
		@Override 
		public void run() {
			int fase=0;
			try {
				millisTurno=System.currentTimeMillis();
				
				fase=0;
				Calendar c = Calendar.getInstance();
				txtDataOra.setText(new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(c.getTime()));
				
				if (g.esisteTexInput && !costanti.EmulatoreMacchina && !g.USBattached && g.USBDemo==null) {
					if (c.get(Calendar.SECOND)%3==0) {
						g.srvUSB.connetti_TexInput();
					}
				}
				if (g.USBattachedChange) {
					set_img_TexInput((g.USBattached ? R.drawable.circle_green : R.drawable.circle_red ));
					g.USBattachedChange=false;
				} else if (g.modBusChange) {
					set_img_TexInput((g.macSel.modBus.get(0).isConnected && g.macSel.modBus.get(1).isConnected ? R.drawable.circle_green : R.drawable.circle_red ));
					g.USBattachedChange=false;
				}
	        	
				if (c.get(Calendar.SECOND)==0) {
					ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		            if(activeNetworkInfo!=null) {
			            if(!activeNetworkInfo.isConnected()) {
							if (networkOk) {
								imgSocket.setImageResource(R.drawable.circle_blu);
								g.writeError("Network", "Ko");
								txtTCPIP.setText(get_ip());
								networkOk=false;
							
								if(g.prm.cliente==2) {
									g.prm.fermaWiFi=true;
								}
							} else if(g.prm.cliente==2) {
								if (g.prm.avviaWiFi){
									WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
									g.writeError("WiFi", "Avvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
									wifi.setWifiEnabled(true);
									g.writeError("WiFi", "Avvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
									g.prm.avviaWiFi=false;
								 } else if(g.prm.fermaWiFi) {
									WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
									g.writeError("WiFi", "Fermo, stato=" + String.valueOf(wifi.isWifiEnabled()));
									wifi.setWifiEnabled(false);
									g.writeError("WiFi", "Fermo, stato=" + String.valueOf(wifi.isWifiEnabled()));
										
									g.prm.avviaWiFi=true;
									g.prm.fermaWiFi=false;
								}
							}
			            } else {
							if (!networkOk) {
								resSocket=(!g.isServerCollegato) ? R.drawable.circle_red : R.drawable.circle_green;
								imgSocket.setImageResource(resSocket);
								g.writeError("Network", "Ok");
								txtTCPIP.setText(get_ip());
								networkOk=true;
								check_wifi_on();
							}
			            }
		            } else {
						g.writeError("Network", "activeNetworkInfo = null");
						if (networkOk) {
							imgSocket.setImageResource(R.drawable.circle_blu);
							g.writeError("Network", "Ko");
							txtTCPIP.setText(get_ip());
							networkOk=false;
							g.prm.fermaWiFi=true;
						}
						if (g.prm.avviaWiFi){
							WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
							g.writeError("WiFi", "Stato=" + String.valueOf(wifi.isWifiEnabled()));
							if (!wifi.isWifiEnabled()){
								wifi.setWifiEnabled(true);
								g.writeError("WiFi", "Stato=" + String.valueOf(wifi.isWifiEnabled()) + ": abilito WiFi");
							} else {
								g.writeError("WiFi", "WiFi is enabled");
								if (!networkOk) {
									txtTCPIP.setText(get_ip());
									networkOk=true;
									resSocket=(!check_wifi_on()) ? R.drawable.circle_red : R.drawable.circle_green;
									imgSocket.setImageResource(resSocket);
								}
							}
							g.prm.avviaWiFi=false;
						 } else if(g.prm.fermaWiFi) {
							WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
							g.writeError("WiFi", "Riavvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
								
							g.prm.avviaWiFi=true;
							g.prm.fermaWiFi=false;
						}
		            }
		            
		            if (!g.isServerCollegato && !g.isTryingConn && (networkOk)) {
		            	g.writeError("Network", "Server scollegato, provo a ricollegarlo");
		            	g.esegui_query("",null,"0","","");
		            }
				}
				
				if (updateNrTx) {
					if (txtRecordDaTx!=null)
						txtRecordDaTx.setText(String.valueOf(g.nrRecordDaTx));
					updateNrTx=false;
				}
	
				fase=1;
				if (updateConnessione) {
 	   				if(!networkOk)
	   					imgSocket.setImageResource(R.drawable.circle_blu);
	   				else if (!g.isServerCollegato)
						imgSocket.setImageResource(R.drawable.circle_red);
					else {
						imgSocket.setImageResource(R.drawable.circle_green);
					}
		
					updateConnessione=false;
				}
				
				if(g.isBarcode && g.msgOk) {
					g.isBarcode=false;
					g.writeError("LavNonPrev", "3 "+g.isLavNonPrev + " err "+g.msgErr+" cmd "+String.valueOf(g.cmdBarcode));
					if (!g.msgErr.equals("")) {
						g.myToast(ActivityMain.this,g.msgErr);
					} else if(g.cmdBarcode==201) {
						g.writeError("LavNonPrev", "4");
						if (g.macSel.tipo==3) {
							if (g.rep.equals("R") && g.prm.cliente==2) {
								g.titleLista=g.nomi[131];
								Intent activity = new Intent(ActivityMain.this,ActivityLista.class);
								activity.putExtra("tipo",90);
								startActivityForResult(activity, 90);
							} else {
								g.writeError("LavNonPrev", "5 "+g.isLavNonPrev);
								if(g.isLavNonPrev) {
									g.writeError("LavNonPrev", "6");
									g.funzione=73;
									show_YesNo(g.nomi[146]+ " "+g.get_cod_dsp_fin(g.lstDspFin.get(0)));
								} else if (g.isLavSaldata) {
									g.funzione=103;
									clsDatiDspFin dsp=g.lstDspFin.get(0);
									String msg=g.nomi[144]+" "+g.cod_dsp_fin(dsp.rep, dsp.num, dsp.prg);
									if(g.dspSaldata) {
										msg+=System.getProperty("line.separator")+g.nomi[111]+" "+g.nomi[151];
									}
									if(dsp.flgRilav.equals("S")) {
										msg+=System.getProperty("line.separator")+g.nomi[138]+System.getProperty("line.separator")+dsp.lavDescr;
									}
									show_YesNo(msg);
								} else {
									g.writeError("LavNonPrev", "7");
									inizio_dsp_fin(false);
								}
							}
						} else if (g.macSel.tipo==2) {
							inizio_dsp_fil();
						} 
					}
				}
				
				fase=2;
				if (updateDaConfigurare) {
					imgDaConfigurare.setImageResource(0);
		    		updateDaConfigurare=false;
		    		if (txtConfig!=null) {
		    			layout.removeView(txtConfig);
		    			crea_layout();
		    			txtConfig=null;
		    		}
				}
				
				if(displayToast)  {
					g.myToast(ActivityMain.this,msgToast);
					displayToast=false;
				}
					
				fase=3;
				if (g.macSel!=null) {
					if (g.selTur!=null) {
						fase=4;
						for (int j=0; j<g.lstMac.size();j++) {
							clsMacchina mac=g.lstMac.get(j);
							
							if(mac.updateStatoEnd) {
								g.aggiorna_stato_macchina(mac.indice,mac.datiFer.descr,mac.datiFer.id);
								mac.updateStato=false;
								mac.updateStatoEnd=false;
							}
							
							if(mac.tipo==1) {
								if (g.updateAddetto) {
									g.aggiorna_dati_turno();
									g.updateAddetto=false;
								}
							}
							
							if(mac.eseguiSdoppiamento && (!g.pezza_sdopp.equals(""))) {
								mac.datiPez.esegui_sdoppiamento(g.pezza_sdopp);
								mac.eseguiSdoppiamento=false;
								g.show_msg(ActivityMain.this, g.nomi[52]+ " "+ g.nomi[22]+" "+g.pezza_sdopp, g.nomi[22]);
							}
							
							if (!mac.datiTur.tur_id.equals("") || g.prm.cliente==3) {
								mac.update_tempi_metri();
								mac.datiFer.update_tempo_fermata(g.check_in_prod(mac), mac);
								if (mac.tipo==1)
									txtStato[mac.indice].setText((mac.datiFer.id!=g.stato_marcia ? mac.datiFer.descr : g.nomi[60]) + System.getProperty("line.separator") + g.format_tempo(mac.datiFer.tempo));
								else if (mac==g.macSel)
									txtStato[0].setText((mac.datiFer.id!=g.stato_marcia ? mac.datiFer.descr : g.nomi[60]) + System.getProperty("line.separator") + g.format_tempo(mac.datiFer.tempo));
							}
							if (g.esisteTexInput || costanti.Linea7Maiano || mac.myAddress>0) {
								mac.test_stato();
							}
						}

					 	if (g.macSel.updateDatiPezDsp) {
					 		g.aggiorna_dati_PezDsp();
					 	}
					 	
						if (!g.macSel.datiTur.tur_id.equals("") || (g.macSel.conti_giro>0 && g.prm.cliente==3)) {
							g.aggiorna_dati_variabili();
						}
						
						// Periodic send of partial data
						if(c.get(Calendar.SECOND)==0) {
							if(g.prm.minutiInvioDati>0 && g.tickUltimoInvioDati>0 && ((System.currentTimeMillis()-g.tickUltimoInvioDati)/1000)>=(g.prm.minutiInvioDati*60)) {
								if(!g.macSel.datiTur.tur_id.equals(""))
									salva_dati_parziali(false);
		  		  				g.tickUltimoInvioDati=System.currentTimeMillis();
		  		  				if(g.nrRecordDaTx>20)
		  		  					g.prm.fermaWiFi=true;
							}
						}
					}

					if (g.selTur!=null) {
						if (g.prm.cliente!=1) {
							fase=5;
							if (g.selTur.fine==c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE)) {
								g.writeError("chiudi_turno_tutti",String.valueOf(g.selTur.fine));
								chiudi_interventi(false);
								g.aggiorna_interventi();
								chiudi_turno_tutti(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
								g.aggiorna_dati_turno();
								g.selTur=null;
								apri_turno(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
								if(g.macSel.tipo==1) {
									new AsyncGetDati().execute("1","0","");
								}
							}
						} else {
							// At midnight the shift is closed and reopened
							if ( (g.macSel.datiTur.add_id>0) && c.get(Calendar.MINUTE)==0 && c.get(Calendar.HOUR_OF_DAY)==0 && g.macSel.datiTur.tOss>60) {
								g.macSel.datiTur.giorno=g.get_datetime(System.currentTimeMillis(),true,false);
								g.macSel.datiTur.chiudi_apri_turno(g.macSel,System.currentTimeMillis(),g.macSel.datiTur.add_id,g.macSel.datiTur.add_descr,"",false);
								g.aggiorna_dati_turno();
								inizio_fine_dsp_fin(true,"");
							}
							// Warns that the shift will be closed in 10 minutes, unless cancelled
							if(c.get(Calendar.SECOND)==0) {
								if(g.macSel.datiTur.add_id>0 && btnMaiano.getVisibility()==TextView.INVISIBLE) {
									int myMin=g.macSel.datiTur.tOss/60;
									if(myMin>480 && (myMin % 8)==0) {
										Calendar c1=c;
										c1.add(Calendar.MINUTE, 10);
										btnMaiano.setText("Attenzione: chiusura turno fra "+String.valueOf(10)+" minuti"+System.getProperty("line.separator") +"("+new SimpleDateFormat("HH:mm").format(c1.getTime())+")"+ System.getProperty("line.separator")+System.getProperty("line.separator")+"ANNULLA");
										btnMaiano.setVisibility(TextView.VISIBLE);
										g.arma_timer(handlerTurnoMaiano,runnableTurnoMaiano,1000*60*10);
									}
								}
							}
						}
					} else {
						if(g.socketAnag==0 && g.prm.cliente!=1) {
							fase=6;
							apri_turno(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
						}
					}
	
					if(c.get(Calendar.SECOND)==0) {
						if(networkOk) {
							for (int j=0; j<g.lstMac.size();j++) {
								clsMacchina mac=g.lstMac.get(j);
								if(mac.tipo==1) {
									String cmd="select propagaTipo,propagaAddetto,propagaAddDescr from telai WHERE telaio = '"+mac.macchina+"' and propagaGiorno = '"+mac.datiTur.giorno+ "' and propagaTurno = '"+mac.datiTur.tur_id+"' and propagaAddetto <> '"+String.format("%05d", mac.datiTur.add_id)+"'";
									String cmd1="update telai set propagaGiorno = null, propagaTipo = 0 where telaio = '"+mac.macchina+"'";
									g.esegui_query(mac.macchina,"", String.valueOf(998),cmd,cmd1,String.valueOf(j));
								}
								
								if(mac.tipo==1) {
									if(g.nrRecordDaTx==0 && g.check_in_prod(mac) && mac.datiPez.pezza.substring(0,1).equals("T")) {
										g.esegui_query(mac.macchina,"",String.valueOf(198),"","",String.valueOf(j));
									}
									String cmd="select anagrafiche,anagraficheCausale,anagraficheSubbio,anagrafichePezza from telai WHERE telaio = '"+mac.macchina+"' and anagrafiche <> 0";
									String cmd1="update telai set anagrafiche = 0 WHERE telaio = '"+mac.macchina+"' and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(999),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==3) {
									if(mac==g.macSel && g.prm.cliente==2) {
										if(mac.isMetriPLC) {
											if(mac.lstDspFin.size()==1) {
												g.esegui_query(g.macSel.macchina,"",String.valueOf(209),"","","");
											}
										}
									}
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from macchine WHERE macchina = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update macchine set anagrafiche = 0 WHERE macchina = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(999),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==2) {
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from macchine WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update macchine set anagrafiche = 0 WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(999),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==4) {
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from OR_macchine WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update OR_macchine set anagrafiche = 0 WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(999),cmd,cmd1,String.valueOf(j));
								} else {
									int tipo = mac.tipo;
								}
							}
						}
					}
	   			}
			} catch (Exception ex) {
				g.writeError("Fatal ActivityMain timerTurno fase "+String.valueOf(fase) , ex.toString());
			}
			
   			g.arma_timer(handlerTurno,runnableTurno,1000);
		}
	};

}
