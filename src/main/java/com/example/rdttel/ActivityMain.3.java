package com.example.rdttel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class ActivityMain extends ActionBarActivity {

	SuperUser cmd;

    public static Context mContext;
	
	private int resTexInput;
	private ImageView imgTexInput = null; 

	private ImageView imgSplash;
	
    RelativeLayout layout;
	public static Handler exitHandler;
	
	globals g;
	
	private Handler handlerI;
	private Runnable runnableI;

	private Handler handlerTurnoCheck;
	private Runnable runnableTurnoCheck;

	private Handler handlerTurno;
	private Runnable runnableTurno;

	String YesNoTitle;

	void salva_dati_parziali(Boolean fine){
		clsMacchina mac;
		
		if (g.nrRecordDaTx>0){
			g.writeError("Salvo dati parziali", "Record da Tx: "+String.valueOf(g.nrRecordDaTx));
		}

		for (int j=0;j<g.lstMac.size();j++){
			mac=g.lstMac.get(j);
			g.writeError("Salvo dati parziali", "MARIO add "+String.valueOf(mac.datiTur.add_id));

			if (!mac.datiTur.tur_id.equals(""))  mac.datiTur.fine_turno(fine,false);			
			switch (mac.tipo){
			case 1:
				if (g.check_in_prod(mac))	mac.datiPez.chiudi_pezza_telaio(false,false,false);
				if (fine){
					if (mac.datiFer!=null){
						if (mac.datiFer.id!=g.stato_marcia){
							if (mac.datiFer.id<=3){
								mac.datiFer.chiudi_fermata(mac,true,0L);
								mac.datiFer.apri_fermata(4,clsCauFer.FER_TIPO_AUTOMATICA,mac);
							}
							else {
								mac.datiFer.chiudi_fermata(mac,false,0L);
							}
						}
						else
							mac.datiFer.apri_fermata(4,clsCauFer.FER_TIPO_AUTOMATICA,mac);
					}

					return;
				}
				break;
			case 2:
				salva_dati_fil(mac);
				break;
			case 3:
				salva_dati_fin(mac);
				break;
			case 4:
				if (mac.isOrditoio && mac.grp!=null)	mac.grp.dati.fine(g.macSel, false);
				if (mac.isIncorsatrice && mac.subInc!=null)	mac.subInc.dati.fine(g.macSel, false);
				
				if (mac.lstFasiR.size()>0){
					clsDatiPrepFasi fas=mac.lstFasiR.get(mac.lstFasiR.size()-1);
					fas.fine(mac, false);
				}
				break;
			case 5:
				if (g.check_in_prod(mac))	mac.datiPez.chiudi_pezza_specola(false);
				break;
			}
			if (mac.datiFer!=null)
				if (mac.datiFer.id!=g.stato_marcia)	mac.datiFer.chiudi_fermata(mac, false,0L);

		}
	}


	void inizio_dsp_fil(){
		clsDatiRicFil ric;
		clsDatiDspFil dsp;
		
		try{

			
			if (g.macSel.ric.dsr<=0){	// nuova confezione
					
				if (g.lstDspFil.get(0).out==0)	{
					g.lstDspFil.get(0).out=g.macSel.maxOut;
					g.writeError("inizio_dsp_fil", "Teste da 0 a "+String.valueOf(g.macSel.maxOut));
				}
				g.macSel.ric.out=0;
				for (int i=0;i<g.lstDspFil.size();i++) {
					ric=g.macSel.ric;
					ric.out+=g.lstDspFil.get(i).out;
				}

				if (g.macSel.ric.inizio(g.macSel,false)){
					for (int i=0;i<g.lstDspFil.size();i++){
						dsp=g.lstDspFil.get(i);
						if (dsp.inizio(g.macSel,"",1)){
							g.macSel.ric.lstDspFil.add(dsp);
							g.aggiorna_dati_PezDsp();
						}
					}
				}
				
				g.macSel.datiTur.chiudi_apri_turno(g.macSel,System.currentTimeMillis(),g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr,"",false);
				g.aggiorna_dati_turno();
			}
			else {
				if (g.lstDspFil.get(0).out==0)	{
					g.lstDspFil.get(0).out=g.macSel.maxOut-g.macSel.ric.out;
					g.writeError("inizio_dsp_fil", "Teste "+String.valueOf(g.lstDspFil.get(0).out));
					if (g.lstDspFil.get(0).out<=0){
						g.myToast(this,g.nomi[219]);
						return;
					}
				} 
				dsp=g.lstDspFil.get(0);
				if (dsp.inizio(g.macSel, g.macSel.ric.inizio,1)){
					g.macSel.ric.lstDspFil.add(dsp);
					g.macSel.ric.update_richiesta(g.macSel,dsp);	// per salvare l'inizio di dispositivo
					
					g.macSel.datiTur.inizio_turno_dsp(g.macSel,dsp);
					
					g.aggiorna_dati_PezDsp();
				}
			}
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio_dsp_fil ", ex.toString());
		}
	}
	
	
	Boolean inizio_dsp_fin(Boolean creaLav) {
		clsDatiDspFin dsp;
		Boolean ret=false;
		
		try{ 
			if (g.check_in_prod(g.macSel) &&
				(!g.macSel.isMultiDispo || g.macSel.lunghezza>0))
					fine_dsp_fin();

			g.macSel.updateDatiPezDsp=true;
			dsp=g.lstDspFin.get(0);
			ret = dsp.inizio(g.macSel,0, creaLav);
			if (ret){
				g.macSel.lstDspFin.add(dsp);
				g.aggiorna_dati_PezDsp();
				g.aggiorna_dati_carrello();							
				YesNoTitle=g.nomi[144]+" "+g.cod_dsp_fin(dsp.rep, dsp.num, dsp.prg);
				g.myToast(this,g.nomi[52]+" "+YesNoTitle);	
			}
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio_dsp_fin ", ex.toString());
			ret=false;
		}
		
		return ret;
	}
	
	Boolean fine_dsp_fin(){
		clsDatiDspFin dsp; 
		Boolean ret=false;
		
		if (g.prm.cliente==1){
			dsp=g.macSel.lstDspFin.get(g.indexDsp);		
			ret=dsp.fine(g.macSel, true, false);
			if (ret){
				g.macSel.lstDspFin.remove(g.indexDsp);
			}	
		}
		else {
			for (int i=g.macSel.lstDspFin.size()-1;i>=0;i--){
				dsp=g.macSel.lstDspFin.get(i);
				ret=dsp.fine(g.macSel, true, false);
				if (ret){
					if (g.macSel.lunghezza>0)
						g.macSel.lstDspFinUsc.add(dsp);	
					g.macSel.lstDspFin.remove(i);
				}	
			}
		}			
		
		return ret;
	}

	void inizio_fine_dsp_fin(Boolean apri,String addetto){
		clsDatiDspFin dsp; 
		if (g.macSel.lstDspFin.size()>0){
			for (int i=g.macSel.lstDspFin.size()-1;i>=0;i--){
				dsp=g.macSel.lstDspFin.get(i);
				dsp.fine(g.macSel, true, false);
				if (apri){
					dsp.inizio=dsp.dataSave;
					if (!addetto.equals("")) g.macSel.datiTur.add_id=Integer.parseInt(addetto);
					dsp.inizio(g.macSel, 0, false);
					dsp.init_dati(false);
				}
				else
					g.macSel.lstDspFin.remove(i);
			}
			g.aggiorna_dati_PezDsp();
		}
	}


	void salva_dati_fil(clsMacchina  mac) { 
		
		if (mac.ric.dsr>0){
			mac.ric.fine(mac,false);
			for (int k=0;k<mac.ric.lstDspFil.size();k++){
				mac.ric.lstDspFil.get(k).fine(mac, false);
			}
		}
	}
		

	void salva_dati_fin(clsMacchina  mac) { 
		int k;

		for (k=0;k<mac.lstDspFin.size();k++)
			mac.lstDspFin.get(k).fine(mac, false,false);
		for (k=0;k<mac.lstDspFinUsc.size();k++)
			mac.lstDspFinUsc.get(k).metri_fine(mac);		
	}

	
	@SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try{
	        super.onCreate(savedInstanceState);
	        mContext = this.getApplicationContext(); 
	        g= globals.getInstance();

	        layout = new RelativeLayout(this);
	        setContentView(layout);

	        g.releaseAndroid=Build.VERSION.RELEASE;
	        g.sdkVersion=android.os.Build.VERSION.SDK_INT;
			g.writeError("Android SDK",String.valueOf(g.sdkVersion)+" ("+g.releaseAndroid+")");

			if (g.sdkVersion>22) g.isLandscape=true;

	        if (costanti.Emulatore || g.isLandscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        
	        g.DB_PATH = (costanti.SdCard?Environment.getExternalStorageDirectory():getFilesDir().getAbsolutePath())+"/";
	        Log.e("path",g.DB_PATH);
	        Runtime.getRuntime().exec("chmod 777 "+g.DB_PATH);
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
				
			display.getSize(size);
			g.dimX=size.x;
			g.dimY=size.y;

			if (costanti.Linea7Maiano){	
				g.FONT_EXTRASMALL=18;
				g.FONT_VERYSMALL=24;
				g.FONT_SMALL=28;
				g.FONT_LARGE=52;
				g.FONT_VERY_LARGE=56;
			}
			else if (costanti.Emulatore==false){
				g.FONT_EXTRASMALL=26;
				g.FONT_VERYSMALL=38;
				g.FONT_SMALL=44;
				g.FONT_LARGE=68;
				g.FONT_VERY_LARGE=74;
				g.isTablet= true;
			}
			else {
				g.FONT_EXTRASMALL=12;
				g.FONT_VERYSMALL=14;
				g.FONT_SMALL=18;
				g.FONT_LARGE=24;
				g.FONT_VERY_LARGE=28;
				g.isTablet= false;
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
	        
	        g.myManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    	new AsyncBringToFront().execute("");
	    	
			g.formatter1 = NumberFormat.getNumberInstance();
			g.formatter1.setMinimumFractionDigits(1);
			g.formatter1.setMaximumFractionDigits(1);

			int i;
		
			imgSplash = g.add_ImageView(this,layout,0, 0, 0, 0, 100, 100, R.drawable.logo);
			imgSplash.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
			crea_dati_base(true);
			for (i=0;i<2;i++) g.inpAttivo[i]=false;
			for (i=0;i<4;i++) g.cntAttivo[i]=false;
		
			if (!costanti.EmulatoreMacchina) startService(new Intent(this,serviceUSB.class));

			check_wifi_on();
		
			cmd=new SuperUser(){
				@Override
				protected void read( java.lang.String s){}
			};
			// abilita ADB via rete sulla porta 5555
			try {			
				Boolean x=cmd.exec("setprop service.adb.tcp.port 5555\nstop adbd\nstart adbd");
				g.writeLog("ADB start",String.valueOf(x));
			} catch (Exception ex) { 
			   	g.writeError("Fatal ADB start ", ex.toString());
			}
			
			if (leggi_configurazione()){
				new AsyncApriDB().execute("");
				g.arma_timer(handlerI,runnableI,1000);
				g.writeError("Android SDK",String.valueOf(g.sdkVersion)+" ("+g.releaseAndroid+")");
			}
			else {
				g.myToast(this,"Manca o errore nel file di configurazione TexMonMacchine.txt");
				this.finish();
			}
			
				
			exitHandler = new Handler(){
				 @Override
		         public void handleMessage (Message msg){
		        	 super.handleMessage(msg);
		        	 globals g=globals.getInstance();
		        	 g.writeLog ("ExitHandler",String.valueOf(msg.what));
		        	 g.myToast(ActivityMain.this,g.nomi[117]);

					 	handlerTurnoCheck.removeCallbacks(runnableTurnoCheck);
					 	handlerTurno.removeCallbacks(runnableTurno);
					 	
					 	salva_dati_parziali(true);
					 	
					 	chiudi_interventi(true);
					 	
					 	try {
					 		if (!costanti.EmulatoreMacchina) {
					 			if (g.USBattached) {
					 				g.writeLog("USB","Deregistro il receiver");
					 				stopService(new Intent(ActivityMain.this,serviceUSB.class));

					 			}
					 		}
					 	} catch (Exception e){
					 		g.writeError("Fatal ActivityMain exit USB", e.toString());
					 	}
					 	
					 	try {
					 		Thread.sleep(5000);
                        } catch (InterruptedException e) {                           
                            Thread.currentThread().interrupt();
                        }    
					 	MySQLiteHelper myDbHelper=new MySQLiteHelper(ActivityMain.this);
					 	myDbHelper.closeDataBase();		
					 	
					 	
					 	if (g.macSel.tipo==2){
					 		for (int j=0;j<g.lstMac.size();j++){
					 			clsMacchina mac= g.lstMac.get(j);
					 			if (mac.modBus.get(0).isConnected) mac.modBus.get(0).close();
					 			if (mac.modBus.get(1).isConnected) mac.modBus.get(1).close();
					 		}
					 	}
					 	int what=msg.what;
						ActivityMain.this.finish();
        	 
		         }
			 };
		
			
		}catch(Exception ex){
	   		g.writeError("Fatal ActivityMain onCreate", ex.toString() );
	   	}    
	}


	private Boolean check_wifi_on(){
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		Boolean wifiEnabled=true;
		if(wifi.getWifiState()==WifiManager.WIFI_STATE_ENABLED || wifi.getWifiState()==WifiManager.WIFI_STATE_ENABLING) {
			g.writeError("Wifi","ON");
			wifiEnabled=true;
		} else {
			g.writeError("Wifi", "OFF");
			wifiEnabled=false;
		} 	
	
		return wifiEnabled;
	}
	
	


    
	
    @Override
     public void onConfigurationChanged(Configuration newConfig) {
		globals.getInstance().writeLog("onConfigurationChanged", "yes");

        super.onConfigurationChanged(newConfig);
    }


	@Override
	protected void onDestroy() {
		globals.getInstance().writeLog("onDestroy", "yes");
		// termina l'intero processo dell'applicazione
        android.os.Process.killProcess(android.os.Process.myPid());
    	super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// tasto indietro disabilitato
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            return true;
        }else{
        return false;
        }
	}

	@Override
	
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
 
    private void set_img_TexInput(int res){
    	resTexInput=res;
    	imgTexInput.setImageResource(res);
    }
    
    
    /**
     * Returns the application version name from the context
     * @param context
     * @return the version name or "?" if a NameNotFoundException was thrown
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String s="?";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            s=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
    
    public static String get_ip() {
    	try {
    		List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
    		if (nilist.size()>0)
    			for (NetworkInterface ni: nilist)
    			{
    				List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
    				if (ialist.size()>0)
    					for (InetAddress address: ialist){
    						if (!address.isLoopbackAddress())
    						{ 
    							String ipv4=address.getHostAddress();
    							if (InetAddressUtils.isIPv4Address(ipv4))
    								return ipv4;
    						}
    					}
    			}
    	     
    	} catch (Exception ex) {
    		globals.getInstance().writeError("Fatal ActivityMain get_ip", ex.toString());
    	}
    	return "";
    }

    
}
