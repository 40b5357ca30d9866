package com.example.rdttel;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityMain extends ActionBarActivity{
	
	private static final int ORE_MINIMO_TURNO_MAIANO = 8;
	private static final int MINUTI_MINIMO_TURNO_MAIANO = 8;
	private static final int MINUTI_TIMEOUT_TURNO_MAIANO = 10;
	
	/**
	 * Static fields like this one outlive any single activity instance, so a newly created
	 * instance overwrites what the previous one stored.
	 */
	public static Context mContext;
	public static Handler exitHandler;
	private clsCollo col;
	
	/**
	 * Static and fixed at four slots, indexes 0 to 3; each element stays null until a view is
	 * assigned, and every instance shares the same array.
	 */
	public static TextView[] txtStato = new TextView[4];
	private ImageView imgSplash; 
	private ImageView imgSocket = null;
	private ImageView imgTexInput = null;
	private ImageView imgDaConfigurare = null;
	public static ImageView imgMtFin;	
	private ImageView imgLingua;
	
	
	/**
	 * Also four slots shared by every instance; an index above 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Button[] btnMacchina = new Button[4];
	private Button btnFunzioni;
	private Button btnEmulatore;
	private Button btnUtilita;
	private Button btnMaiano;
	public static Button btnHelp;
	
	public static TextView txtGrRocca;	
	
	public static TextView lblLavoraz;
	private TextView lblTitolo;
	private TextView lblInizio;
	private TextView lblNrDif;
	private TextView lblNrFer;
	private TextView lblResa;
	private TextView lblNrDifPez;
	private TextView lblNrFerPez;
	private TextView lblSubbio;
	private TextView lblTurno;
	public static TextView lblPartita;
	private TextView lblPezza;
	private TextView lblArtCol;
	public static TextView lblGrRocca;
	private TextView lblClassifica;
	private TextView lblMetri;
	private TextView lblMetriPez;
	private TextView lblPunti;
	private TextView lblVel;
	public static TextView lblFine;
	public static TextView txtLavoraz;
	public static TextView txtInizio;
	public static TextView txtTOss;
	public static TextView txtVel;
	public static TextView txtNrDif;
	public static TextView txtNrFer;
	public static TextView txtRese;
	public static TextView txtNrDifPez;
	public static TextView txtNrFerPez;
	public static TextView txtTOssPez;			
	public static TextView txtPartita;
	public static TextView txtSubbio;
	public static TextView txtTPrd;
	public static TextView txtTPrdPez;
	public static TextView txtPezza;
	public static TextView txtArtCol;
	public static TextView txtClassifica;
	public static TextView txtMetri;
	public static TextView txtMetriPez;
	public static TextView txtPunti;
	public static TextView txtBarResaCom;
	public static TextView txtBarResaMetri;
	public static TextView txtBarResaMetriPez;
	public static TextView txtBarResaInd;
	public static TextView txtTitolo;
	public static TextView txtArtDescr;
	public static TextView txtColDescr;
	public static TextView txtCarUsc;		
	public static TextView txtDspUsc;	
	public static TextView txtTurno;
	public static TextView txtTurnoInizioFine;
	public static TextView txtRicetta;	
	public static TextView txtInterventi; 
	public static TextView txtTempoPrev;
	
	private long millisTurno;
	public static String msgToast;
	/**
	 * These flags are boxed Booleans, so setting one to null makes any condition that reads it
	 * throw NullPointerException on unboxing.
	 */
	public static Boolean updateNrTx = false;
	public static Boolean updateConnessione = true;
	public static Boolean updateDaConfigurare = false;	
	private int resSocket, resTexInput;
	/**
	 * Starts true and, being static, is shared across instances.
	 */
	private static Boolean networkOk = true;

	public static Boolean displayToast = false;
	Demo USBDemo = null;
	
	public static TextView txtAdd;
	private TextView txtConfig;
	private TextView txtTCPIP;
	private TextView txtDataOra;	
	public static EditText txtBarcode;
			
	private TextView txtRecordDaTx;
		
	/**
	 * Being final with no initializer, this must be assigned exactly once in every constructor, or
	 * the class does not compile; the same holds for intervalTurnoCheck and intervalTurno.
	 */
	private final int intervalI;
	private Handler handlerI;
	private Runnable runnableI;

	private Handler handlerMoxa;
	private Runnable runnableMoxa;
	
	private final int intervalTurnoCheck;
	private Handler handlerTurnoCheck;
	private Runnable runnableTurnoCheck;

	private Handler handlerTurnoMaiano;
	private Runnable runnableTurnoMaiano;
	
	private final int intervalTurno;
	private Handler handlerTurno;
	private Runnable runnableTurno;
			
	globals g;

	SuperUser cmd;
	RelativeLayout layout;

	String ACTION_USB_PERMISSION;
	PendingIntent mPermissionIntent;   
	UsbDevice device;
	UsbManager myUsbManager;
	String YesNoTitle;
	
}
