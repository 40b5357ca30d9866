/*
 * Models one production machine of type IS_TELAIO, IS_FILATURA, IS_FINISSAGGIO, IS_PREPARAZIONE or
 * IS_SPECOLA, chosen by tipo. It turns pulse counters, encoder values, digital inputs, Modbus
 * modules or a status file into running and stopped state, time totals, meters and kilograms for
 * the shift (datiTur), the piece (datiPez), dispo entries and groups. Each constructor decodes its
 * configuration bits into flags and claims slots in the globals input and counter arrays. A
 * periodic cycle calls update_tempi_metri, which computes elapsed seconds and the pulse delta and
 * books them, and test_stato, which reads that same delta to open or close stops through datiFer.
 * Changes are written locally through MySQLiteHelper and as SQL commands handed to g.esegui_query.
 */
package com.example.rdttel;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class clsMacchina {

    /**
     * Selects the branch taken in update_tempi_metri and test_stato; it is compared with the IS_
     * constants below.
     */
    public int tipo;
    /**
     * Set to the number of machines already in g.lstMac at construction; modBus_filatura uses it
     * to find this machine's inputs on a shared Modbus module.
     */
    public int indice;
    /**
     * Slot in the shared globals arrays: counter g.cnt[indiceScheda], digital inputs
     * g.inp[indiceScheda*3] to g.inp[indiceScheda*3+2], and block g.inpAttivo[indiceScheda/2].
     */
    public int indiceScheda;
    public String gruppo;
    public String sezione;
    public String descrizione;
    public int segnali;
    /**
     * Levels meaning idle and active for the inputs at indiceScheda*3+1 and indiceScheda*3+2; the
     * IS_TELAIO constructor swaps them when bit 1 of segnali is set.
     */
    private int OFF = 1;
    private int ON = 0;
    /**
     * Levels meaning idle and active for the stop input at indiceScheda*3; the IS_TELAIO
     * constructor swaps them when bit 0 of segnali is set.
     */
    private int OFFSTOP = 1;
    private int ONSTOP = 0;
    /**
     * In test_stato for IS_TELAIO, true makes the stop input count as idle and disables the
     * manual-stop branch; for IS_FILATURA it decides whether modBus_filatura reads a run input
     * before the levata input.
     */
    public boolean noMarcia = false;
    /**
     * Set by bit 2 of segnali; when test_stato forces a stop after seconds without pulses it picks
     * STATO_FOR instead of STATO_MAN.
     */
    private boolean siRotturaPelo = false;
    /**
     * Bit positions in segnali that set_macchina_fil decodes into the Boolean flags, one flag per
     * bit.
     */
    public int BIT_LEVATA = 0;
    public int BIT_MARCIA = 1;
    private int BIT_CHG_TITOLO = 3;
    private int BIT_MULTIDISPO = 4;
    private int BIT_CAMBIOPARTITA = 5;
    private int BIT_RITORCITOIO = 6;
    private int BIT_FUNZIONE_LEVATA = 7;
    private int BIT_NODSPSALDATA = 8;
    private int BIT_NOLAVSALDATA = 9;
    private int BIT_RIROCCATRICE = 10;
    /**
     * Start time in milliseconds of the 60-second window in which test_stato counts pulses of a
     * stopped IS_TELAIO machine; 0 means no window is open.
     */
    public long tickFermo;
    /**
     * Pulses counted inside the current tickFermo window; restart needs at least battuteMarcia of
     * them.
     */
    public long battuteDaFermo;
    /**
     * Stop cause ids compared with datiFer.id; several names share one value, so each machine type
     * uses its own subset.
     */
    static final int STATO_MAN = 0;
    static final int STATO_GEN = 0;
    static final int STATO_SPE_FERMO = 0;
    static final int STATO_STOP = 0;
    static final int STATO_ING = 4;
    static final int STATO_NOAPP = 4;
    static final int STATO_TRA = 2;
    static final int STATO_TRA2 = 111;
    static final int STATO_IOR = 2;
    static final int STATO_SPE_MARCIA_CONTR = 1;
    static final int STATO_ORD = 1;
    /**
     * Values of tipo; each constructor stores the value it is passed.
     */
    public static final int IS_TELAIO = 1;
    public static final int IS_FILATURA = 2;
    public static final int IS_FINISSAGGIO = 3;
    public static final int IS_PREPARAZIONE = 4;
    public static final int IS_SPECOLA = 5;
    static final int STATO_FOR = 5;
    static final int STATO_MAN1 = 5;
    static final int STATO_LEV = 6;
    static final int STATO_USB_KO = 6;
    static final int STATO_LNG = 7;
    static final int STATO_USC = 3;
    static final int STATO_NCOD = 3;
    static final int STATO_RIT = 8;
    static final int STATO_CMB = 9;
    static final int STATO_SPE_MARCIA_NON_CONTR = 2;
    static final int NO_LEVATA_ROCCHE = 10;
    static final int STATO_ROTTURA = 1;
    static final int STATO_MARCIA_FIL = 1;
    static final int NR_STATI_FISSI_TEL = 7;
    static final int NR_STATI_FISSI_FIL = 9;
    static final int NR_STATI_FISSI_FIN = 1;
    static final int NR_STATI_FISSI_PRE = 2;
    /**
     * Pulses since the previous update_tempi_metri call; reset at each call and read afterwards by
     * test_stato to tell running from stopped.
     */
    long delta;
    public float kg;
    public float mtLevata;
    /**
     * Meters per pulse for IS_FILATURA and IS_PREPARAZIONE; for IS_FILATURA a value of 0 also
     * means no counter, so levata adds meters derived from weight instead.
     */
    public float coeff;
    /**
     * Meter threshold after which an entry of lstDspFinUsc is ended and removed by
     * update_tempi_metri.
     */
    public float lunghezza;
    public int battuteMarcia;
    /**
     * Total piece meters at the moment IS_SPECOLA entered STATO_SPE_MARCIA_NON_CONTR; it keys the
     * later UPDATE that closes that interval.
     */
    public float mt_inizio;
    public int maxOut;
    public int dsr;
    public int conti_giro;
    public int mm_giro;
    public int collo,colloMin,colloMax;
    public int myAddress;

    public String macchina;
    public String ditta;
    public String reparto;
    public int sta_id;
    public int fase;
    public int faseProd;

    public Boolean isLevataUnica;

    public Boolean isLevata;
    public Boolean isCarUsc;
    public Boolean isInCoda;
    public Boolean isRottIng;
    public Boolean isRottUsc;
    public Boolean isCambioPartita;
    public Boolean isChgTitolo;
    public Boolean isMultiDispo;
    public Boolean isFunzioneLevata;
    public Boolean isGestioneSezioni;
    public Boolean noDspSaldata;
    public Boolean noLavSaldata;

    public Boolean noLevateRocche;
    public Boolean isCheckLavPrima;

    /**
     * Time of the last cycle with pulses; test_stato forces a stop on IS_TELAIO when more than 3
     * seconds pass without one. It starts at 0, so a machine with no pulses at start is stopped on
     * the first check.
     */
    private long tickMarcia;

    /**
     * Current stop record; the code treats datiFer.id equal to g.stato_marcia as running and any
     * other id as a stop cause.
     */
    clsDatiFermata datiFer;

    clsDatiTurno datiTur = new clsDatiTurno();
    ArrayList<clsDatiInterventi> lstInterv = new ArrayList<clsDatiInterventi>();
    /**
     * Raised by levata, group suspension, density change and dispo end to flag that piece or dispo
     * data changed.
     */
    Boolean updateDatiPezDsp = false;
    Boolean updateStato = false;
    Boolean updateStatoEnd = false;
    Boolean eseguiSdoppiamento = false;
    clsDatiPezza datiPez = new clsDatiPezza();
    ArrayList<clsModBus> modBus = new ArrayList<clsModBus>();
    clsDatiRicFil ric = new clsDatiRicFil();
    Boolean encAttivo = false;
    public Boolean isElap = false;
    public Boolean isMetriPLC = false;
    /**
     * ELAP meter readings: valNew holds the latest value, valOld the value seen at the previous
     * test_stato, and valPrimo stays true until the first reading, so no meters are counted from
     * that first reading.
     */
    private boolean valPrimo = true;
    public float valNew;
    private float valOld;

    //fin
    ArrayList<clsDatiDspFin> lstDspFin = new ArrayList<clsDatiDspFin>();
    /**
     * Dispo entries already ended whose meters keep counting in metri_fine until they reach
     * lunghezza.
     */
    ArrayList<clsDatiDspFin> lstDspFinUsc = new ArrayList<clsDatiDspFin>();
    ArrayList<clsDatiDspFin> lstDspFinCoda = new ArrayList<clsDatiDspFin>();
    public Boolean linea12MaianoPacchi = false;

    /**
     * End time of the last dispo; stampa_packing_list selects the disp_macchina row by it.
     */
    public String  fineUltima = "";
    public String dispoUltima = "";

    /**
     * Current IS_SPECOLA state; 0 books nothing, STATO_SPE_MARCIA_CONTR also counts analysed
     * meters. Change it only through cambia_stato_specola so the non-analysed intervals are
     * recorded.
     */
    public int statoSpecola;
    public String ricetta = "";

    public Boolean msgFermata = false;

    /**
     * nrGrpSosp is raised by inizio_sospensione_gruppo and lowered by fine_sospensione_gruppo.
     */
    int nrGrpSched,nrGrpSosp;
    public String pezzaInProd;
    public String inizioPezzaInProd;
    clsCarrello carUsc = new clsCarrello();

    //PREPARAZIONE
    public Boolean isOrditoio = false,isIncorsatrice = false;
    public Boolean incNoSubbio = false;
    ArrayList<clsGrpPre> lstGrp = new ArrayList<clsGrpPre>();
    /**
     * Group currently worked by an orditoio; null while no group is attached, for example after
     * inizio_sospensione_gruppo.
     */
    clsGrpPre grp = null;
    clsSubInc subInc = null;
    ArrayList<clsFasiPre> lstFasi = new ArrayList<clsFasiPre>();
    /**
     * Phase records; the last element is the active phase used by update_tempi_preparazione and
     * closed on group suspension.
     */
    ArrayList<clsDatiPrepFasi> lstFasiR = new ArrayList<clsDatiPrepFasi>();
    clsFasiPre fas = null;

    String moxa;
    String[] fasiXlista;
    public String[] lstLavCod,lstLavDescr;
    long delta_emulatore;

    /**
     * Last seen state of the levata input, used by test_stato to act once per rising and once per
     * falling edge; only the IS_FILATURA constructor initialises it.
     */
    private Boolean levataAsserita;

    public static String PREFIX_TELAIO = "T";
    public static String PREFIX_FILATURA = "F";
    public static String PREFIX_FINISSAGGIO = "N";
    public static String PREFIX_PREPARAZIONE = "P";
    public static String PREFIX_SPECOLA = "S";

    public static String tipo_ORDITOIO = "O";
    public static String tipo_INCORSATRICE = "I";

    /**
     * Value used to rebuild a delta when the hardware counter restarts below its previous reading.
     */
    public static long MAX_CNT = 65535L;
    public static long MAX_ENC = 65535L;

    /**
     * Constructor whose settings come from set_macchina_pre (segnali, pulses and mm per turn,
     * machine kind). g.stato_marcia is a single value shared by all machines, so the constructor
     * that runs last decides it; this one writes -1.
     */
    public clsMacchina(String mac, int tip, String desc, int segnal, int conti, int mm, int indic, String macTipo) {
        globals g = globals.getInstance();
        macchina = mac;
        tipo = tip;
        indice = g.lstMac.size();
        indiceScheda = indic;
        g.stato_marcia = -1;
        g.writeLog("Macchina " + mac, desc + ", Tipo=" + String.valueOf(tip) + ",Indice=" + String.valueOf(indic));
        set_macchina_pre(desc, segnal, conti, mm, macTipo);
    }

    /**
     * Constructor for IS_TELAIO, which decodes polarity and option bits from segnal, and for
     * IS_SPECOLA, where battutemarcia is reused as pulses per turn and segnal as mm per turn.
     * Other tipo values only get the common fields.
     */
    public clsMacchina(String mac, int tip,String gru, int battutemarcia, int segnal, String sezi,int indic) {
        globals g = globals.getInstance();
        macchina = mac;
        tipo = tip;
        gruppo = gru;
        indice = g.lstMac.size();
        indiceScheda = indic;
        sezione = sezi;
        g.stato_marcia = -1;

        if (tipo == IS_TELAIO){
            battuteMarcia = battutemarcia;
            segnali = segnal;
            if (!costanti.EmulatoreMacchina) {
                // Example: segnali 3 sets bits 0 and 1, so the stop input and the other two inputs
                // are all read with inverted levels (ON=1, OFF=0, ONSTOP=1, OFFSTOP=0).
                if ((segnali & 1) == 1) {
                    OFFSTOP = 0;
                    ONSTOP = 1;
                }
                if ((segnali & 2) == 2) {
                    OFF = 0;
                    ON = 1;
                }

                if ((segnali & 4) == 4) {
                    siRotturaPelo = true;
                }

                if ((segnali & 128) == 128) {
                    noMarcia = true;
                }

                // Claims the shared input block and counter slot; with the machine emulator
                // nothing is claimed and update_tempi_metri supplies a fixed delta of 50 per
                // cycle.
                g.inpAttivo[indiceScheda/2] = true;
                g.cntAttivo[indiceScheda] = true;
            }else{
                delta_emulatore = 50;
            }
            g.writeLog("Telaio " + mac, "Indice=" + String.valueOf(indic) + " - Battute="+String.valueOf(battutemarcia)+" - On="+String.valueOf(ON)+" - OnStop="+String.valueOf(ONSTOP)+" - NoMarcia="+String.valueOf(noMarcia));
            pezzaInProd = "";
            inizioPezzaInProd = "";
        }
        else if (tipo == IS_SPECOLA ) {
            // The encoder is enabled unconditionally here; update_tempi_metri then reads g.enc
            // instead of g.cnt.
            conti_giro = battutemarcia;
            mm_giro = segnal;
            encAttivo = true;
        }
    }

    /**
     * Constructor with the spinning settings decoded by set_macchina_fil; it writes 1 into the
     * shared g.stato_marcia.
     */
    public clsMacchina(String mac, int tip, String desc, String dit, String gru, int staid,int dsr0, int maxOut0,float cof, int segnal, String ipMoxa,int indic) {
        globals g = globals.getInstance();
        g.stato_marcia = 1;
        g.writeLog("Macchina " + mac,"Dsr "+String.valueOf(dsr0)+" Coeff " +String.valueOf(cof));
        macchina = mac;
        tipo = tip;
        indice = g.lstMac.size();
        indiceScheda = indic;
        // levataAsserita is a Boolean object left null by the other constructors; it is set here
        // because test_stato unboxes it on the IS_FILATURA levata path.
        levataAsserita = false;
        set_macchina_fil(desc,gru,dit,staid,dsr0,maxOut0,cof,segnal,ipMoxa);
    }

    public clsMacchina(String mac, int tip, String desc, String gru, String dit, String re, int sta, int addressBilancia, int collo,String jigg,String checkLavPrim,int conti,int mm,float lungh,float tara,int collo0,int colloMin0,int colloMax0,int indic) {
        globals g = globals.getInstance();
        macchina = mac;
        tipo = tip;
        indice = g.lstMac.size();
        indiceScheda = indic;
        g.stato_marcia = -1;
        set_macchina_fin(desc,gru,dit,re,sta,conti,mm,jigg,collo,addressBilancia,checkLavPrim,lungh,collo0,colloMin0,colloMax0);
        g.writeError("Macchina "+mac, desc + " conti giro="+String.valueOf(conti)+" mmGiro="+String.valueOf(mm)+" encAttivo="+String.valueOf(encAttivo)+ " Jigger="+jigg);
    }

    /**
     * Stores the spinning settings and decodes segnal into one flag per BIT_ position. Example:
     * segnal 3 (bits 0 and 1) gives isLevata true and noMarcia false, with every other flag false.
     * With Moxa enabled it also builds the Modbus module list.
     */
    public void set_macchina_fil(String desc, String gru, String dit, int staid,int dsr0,int maxOut0, float cof, int segnal, String ipMoxa) {
        globals g = globals.getInstance();
        descrizione = desc;
        gruppo = gru;
        ditta = dit;
        sta_id = staid;
        dsr = dsr0;
        maxOut = maxOut0;
        coeff = cof;
        segnali = segnal;
        isLevata = false;
        if ((segnal & (1L << BIT_LEVATA)) != 0)
            isLevata = true;
        noMarcia = true;
        // noMarcia starts true and is cleared by BIT_MARCIA, so a set bit means the run signal is
        // present.
        if ((segnal & (1L << BIT_MARCIA)) != 0)
            noMarcia = false;

        isChgTitolo = false;
        if ((segnal & (1L << BIT_CHG_TITOLO)) != 0)
            isChgTitolo = true;
        isMultiDispo = false;
        if ((segnal & (1L << BIT_MULTIDISPO)) != 0)
            isMultiDispo = true;
        isCambioPartita = false;
        if ((segnal & (1L << BIT_CAMBIOPARTITA)) != 0)
            isCambioPartita = true;
        isLevataUnica = false;
        if ((segnal & (1L << BIT_RITORCITOIO)) != 0)
            isLevataUnica = true;
        isFunzioneLevata = false;
        if ((segnal & (1L << BIT_FUNZIONE_LEVATA)) != 0)
            isFunzioneLevata = true;
        noDspSaldata = false;
        if ((segnal & (1L << BIT_NODSPSALDATA)) != 0)
            noDspSaldata = true;
        noLavSaldata = false;
        if ((segnal & (1L << BIT_NOLAVSALDATA)) != 0)
            noLavSaldata = true;
        isGestioneSezioni = false;
        if ((segnal & (1L << BIT_RIROCCATRICE)) != 0)
            isGestioneSezioni = true;

        noLevateRocche = false;
        if ((segnal & (1L << NO_LEVATA_ROCCHE)) != 0)
            noLevateRocche = true;

        // (int) coeff > 0 needs coeff of at least 1 after truncation. ipMoxa is split on dots:
        // parts 0 and 1 give the host suffix and port of the first module, parts 2 and 3 those of
        // the second; each suffix is appended to the network prefix read from the rdttel.rete
        // system property.
        if ((g.isMoxa || g.isMoxaN) && (int)coeff > 0) {
            String [] ip = ipMoxa.split("\\.");
            String rete = System.getProperty("rdttel.rete", "10.210.196.");

            clsModBus mod = new clsModBus(rete + ip[0],Integer.parseInt(ip[1]));
            modBus.add(mod);
            // With isMoxaN the run signal is not read and running comes from pulses only; with
            // isMoxa the run input is read by modBus_filatura.
            if (g.isMoxaN){
                noMarcia = true;
                mod = new clsModBus(rete + ip[2],Integer.parseInt(ip[3]));
                modBus.add(mod);
            }
            else
                noMarcia = false;

            // The module-open request is queued through esegui_query; an exception there is only
            // logged and construction goes on.
            try {
                g.esegui_query(macchina, "", String.valueOf(costanti.OPEN_MODBUS), "", "", String.valueOf(indice));
            } catch (Exception ex) {
                g.writeError("ModBus",ex.toString());
            }
        }

        // With the machine emulator no slots are claimed and delta becomes 100 pulses per cycle.
        if (!costanti.EmulatoreMacchina) {
            g.inpAttivo[indiceScheda/2] = true;
            g.cntAttivo[indiceScheda] = true;
        }else{
            delta_emulatore = 100;
        }

        globals.getInstance().writeError("Macchina "+macchina,descrizione + " coeff="+String.valueOf(coeff)+ " maxOut="+String.valueOf(maxOut)+
                " segnali="+String.valueOf(segnali)+ " coeff."+String.valueOf(coeff)+" segnale levata "+String.valueOf(isLevata)+" funzione levata "+String.valueOf(isFunzioneLevata));
    }

    /**
     * Stores the finishing settings and picks the meter source: encoder, digital input 0, ELAP
     * thread or PLC, depending on client and configuration. jigg and checkLavPrim are read as "S"
     * for true and anything else for false.
     */
    public void set_macchina_fin(String desc, String gru, String dit, String re, int staid, int contaGiri, int mmGiro, String jigg, int colloX,int addressBilancia,String checkLavPrim,float lungh, int collo0,int colloMin0,int colloMax0) {
        globals g = globals.getInstance();
        descrizione = desc;
        gruppo = gru;
        ditta = dit;
        reparto = re;
        sta_id = staid;
        conti_giro = contaGiri;
        mm_giro = mmGiro;
        isMultiDispo = jigg.equals("S");
        isInCoda = false;
        isCarUsc = false;
        myAddress = addressBilancia;

        // For client cliMAI, machine "12" run from station "122" is flagged linea12MaianoPacchi
        // and uses the next scale address.
        if (g.prm.cliente == clsParametri.cliMAI){
            if (macchina.equals("12")) {
                if (g.nrPostazione.equals("122")) {
                    linea12MaianoPacchi = true;
                    g.writeError("Linea 12", "A pacchi");
                    myAddress++;
                } else
                    g.writeError("Linea 12", "A rotoli");
            }
            g.writeError("AddressBilancia", String.valueOf(myAddress));
        }

        else if (g.prm.cliente == clsParametri.cliOLM) {
            if (myAddress == 255) {
                g.writeError("Macchina " + macchina, "Acquisizione metri dal PLC");
                isMetriPLC = true;
            }
            else if (myAddress > 0){
                g.writeError("ELAP","Address: "+String.valueOf(myAddress));
                isElap = true;
                Thread thread = new threadElapTCPIP(this);
                thread.start();
            }
        }
        isCheckLavPrima = checkLavPrim.equals("S");
        lunghezza = lungh;
        collo = collo0;
        colloMin = colloMin0;
        colloMax = colloMax0;

        // Skipped with the emulator. With mm per turn above 0, a positive pulses-per-turn count
        // enables the encoder while exactly 0 claims digital input 0, which is also marked valid;
        // negative counts enable neither.
        if (!costanti.Emulatore) {
            if (mm_giro > 0){
                if (conti_giro > 0) {
                    encAttivo = true;
                    g.writeError("Macchina "+macchina, "Encoder attivo");
                }
                else if (conti_giro == 0){
                    g.inpAttivo[0] = true;
                    g.inpValido[0] = true;
                }
            }
            if (g.inpAttivo[0])
                g.writeError("Macchina "+macchina, "Input 0 attivo");
        }
        g.writeLog("Macchina "+macchina,desc + " Rep.="+re + " ContiGiro="+String.valueOf(contaGiri) + " MmGiro="+String.valueOf(mmGiro) + " Jigger="+String.valueOf(jigg)+" Carrello="+String.valueOf(isCarUsc) + " CheckLavPrima="+String.valueOf(checkLavPrim));
    }

    /**
     * Stores the preparation settings, sets the orditoio or incorsatrice flag from macTipo and
     * derives coeff in meters per pulse.
     */
    public void set_macchina_pre(String desc, int segnal, int conti, int mm, String macTipo) {
        descrizione = desc;
        segnali = segnal;

        if (macTipo.equals(tipo_ORDITOIO))
            isOrditoio = true;

        if (macTipo.equals(tipo_INCORSATRICE)) {
            isIncorsatrice = true;
            // Bit 0 of segnali only matters for an incorsatrice, where it sets incNoSubbio.
            if ((segnali & 1) != 0)
                incNoSubbio = true;
        }

        conti_giro = conti;
        mm_giro = mm;

        if (!costanti.Emulatore){
            if (mm_giro > 0)
                encAttivo = true;
        }
        if (costanti.EmulatoreMacchina) {
            delta_emulatore = 1000;
        }

        // Float division gives meters per pulse; example: mm 250 and conti 50 give 250/50/1000 =
        // 0.005 m per pulse.
        coeff = (float) mm / conti / 1000;

        globals.getInstance().writeLog("Macchina " + macchina, desc + ", Segnali=" + String.valueOf(segnali) + ",ContiGiro=" + String.valueOf(conti)+",MmGiro="+String.valueOf(mm));
    }

    /**
     * Per-cycle accounting: gets the elapsed whole seconds (diff) and the pulse count (delta),
     * adds diff to the shift's observed time, then per tipo books the time through update_tempi_*
     * and converts delta into battute or meters. Any exception is logged and ends the cycle's
     * booking at that point.
     */
    public void update_tempi_metri () {

        globals g = globals.getInstance();
        try {
            int diff;

            // Without an open shift diff is fixed at 1 and datiTur.tick is not advanced.
            if (datiTur.tur_id.equals("")) {
                diff = 1;
            }
            else {
                // Each timestamp is truncated to seconds before subtracting, so 10.9 s and 12.1 s
                // give 12 - 10 = 2.
                diff = (int) (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toSeconds(datiTur.tick));
                datiTur.tick = System.currentTimeMillis();
                if (diff < 0){
                    diff = 0;
                    g.writeLog("ATTENZIONE", "diff = " + String.valueOf(diff));
                }
                else if (diff > 30){
                    g.writeLog("ATTENZIONE", "POSSIBILE ORA LEGALE diff = " + String.valueOf(diff));
                    diff = 0;
                }
            }

            delta = 0;
            // Real pulses are read only with USB attached; with the machine emulator delta is the
            // fixed delta_emulatore, otherwise it stays 0.
            if (!costanti.EmulatoreMacchina && g.USBattached) {
                if (encAttivo){
                    // Encoder values count only forward; a lower reading gives 0, except for
                    // client cliCER machines "6" and "8", which keep a negative delta down to
                    // -400.
                    if (g.enc > g.encOLD){
                        delta = g.enc-g.encOLD;
                    }
                    else if (g.enc < g.encOLD){
                        if (g.prm.cliente == clsParametri.cliCER && (macchina.equals("6") || macchina.equals("8"))) {
                            delta = g.enc - g.encOLD;
                            if (delta < -400)
                                delta = 0;
                        }
                        else
                            delta = 0;
                    }
                    // g.encOLD is a single shared value, so it tracks one encoder for the whole
                    // device.
                    g.encOLD = g.enc;
                }
                else {
                    // Rebuilds the count across a restart: old 65530 and new 4 give 65535 + 4 -
                    // 65530 = 9 pulses.
                    if (g.cnt[indiceScheda] > g.cntOLD[indiceScheda]) {
                        delta = g.cnt[indiceScheda] - g.cntOLD[indiceScheda];
                    } else if (g.cnt[indiceScheda] < g.cntOLD[indiceScheda]) {
                        // contatore ripartito da zero
                        delta = MAX_CNT + g.cnt[indiceScheda] - g.cntOLD[indiceScheda];
                    }

                    // Any jump of more than 100 pulses in one cycle is discarded, so only a
                    // restart near the top of the range survives the wrap formula above.
                    if (Math.abs(delta) > 100) {
                        if (g.isVerbose)
                            g.writeLog("CNT", "Tel " + macchina + " sec " + String.valueOf(diff) + " Delta " + String.valueOf(delta) + " Val " + String.valueOf(g.cnt[indiceScheda]) + " ValOld " + String.valueOf(g.cntOLD[indiceScheda]));

                        delta = 0;
                    }
                    if (g.isVerbose)
                        g.writeLog("CNT", "Mac."+macchina+" delta = " + String.valueOf(delta));
                    // The old reading advances even when delta was discarded, so the next cycle
                    // measures from the current value.
                    g.cntOLD[indiceScheda] = g.cnt[indiceScheda];
                }
            }
            else if (costanti.EmulatoreMacchina){
                delta = delta_emulatore;
            }

            if (!datiTur.tur_id.equals("")) {
                datiTur.tOss += diff;
                datiTur.tOssTot += diff;
            }

            switch (tipo) {
                case IS_TELAIO:
                    // Piece time and piece battute are booked only while check_in_prod reports a
                    // piece in production.
                    Boolean isPezza = g.check_in_prod(this);
                    if (isPezza){
                        datiPez.tOss += diff;
                    }

                    if (diff > 0 ) {
                        update_tempi_telaio(datiFer.id, diff, isPezza);
                    }

                    // Battute are booked only while running; meters are battute divided by densita
                    // and then by 10, and only when densita is positive.
                    if (datiFer.id == g.stato_marcia) {
                        datiTur.battute += delta;
                        if (isPezza) {
                            datiPez.battute += delta;
                            if (datiPez.densita > 0) {
                                datiTur.metri += delta / datiPez.densita / 10;
                                datiPez.metri += delta / datiPez.densita / 10;
                            }
                        }
                    }

                    break;
                case IS_FILATURA:
                    if (diff > 0)
                        update_tempi_filatura(diff);
                    // Nothing is booked when isFunzioneLevata is set, when stopped, when USB is
                    // absent or when coeff is 0; in that last case meters come from levata
                    // instead.
                    if (!isFunzioneLevata && datiFer.id == g.stato_marcia && g.USBattached && coeff > 0) {
                        float incr = delta * coeff;
                        if (g.isVerbose)
                            g.writeError("Mac." + macchina, "Incr " + String.valueOf(incr) + " Delta " + String.valueOf(delta) + " Coeff " + String.valueOf(coeff));
                        datiTur.metri += incr;
                        datiTur.metriTot += incr;
                        // Meters and kilograms are attributed to the open request only while
                        // ric.dsr is positive.
                        if (ric.dsr > 0){
                            mtLevata += incr;
                            ric.metri += incr;
                            for (int i = 0; i < ric.lstDspFil.size(); i++) {
                                clsDatiDspFil dsp = ric.lstDspFil.get(i);
                                if (dsp.titolo > 0) {
                                    // Kilograms are meters times this dispo's share of the outputs
                                    // divided by titolo; example: ric.metri 1000, dsp.out 2,
                                    // ric.out 4, titolo 50 give 1000*2/4/50 = 10 kg.
                                    dsp.kg = ric.metri * dsp.out / ric.out / dsp.titolo;
                                    // tipo_kg 0, 1 and 2 feed chili, chiliRil and chiliCamp
                                    // respectively, while chiliTot receives every dispo with
                                    // positive titolo.
                                    if (dsp.tipo_kg == 0) {
                                        datiTur.chili += dsp.out * incr / ric.out / dsp.titolo;
                                    } else if (dsp.tipo_kg == 1) {
                                        datiTur.chiliRil += dsp.out * incr / ric.out / dsp.titolo;
                                    } else if (dsp.tipo_kg == 2) {
                                        datiTur.chiliCamp += dsp.out * incr / ric.out / dsp.titolo;
                                    }
                                    datiTur.chiliTot += dsp.out * incr / ric.out / dsp.titolo;
                                }
                            }
                        }
                    }
                    break;
                case IS_FINISSAGGIO:
                    if (diff > 0)
                        update_tempi_finissaggio(diff);

                    // Meters come from the ELAP reading change or from pulses; example: delta 200,
                    // mm_giro 500, conti_giro 100 give 200*500/100/1000 = 1.0 m.
                    if (conti_giro > 0 || isElap) {
                        float myMetri = 0;
                        if (isElap){
                            // valOld advances only in test_stato, so this difference is the change
                            // since test_stato last ran.
                            if (!valPrimo)
                                myMetri = valNew - valOld;
                        }
                        else
                            myMetri = (float)delta * mm_giro / conti_giro / 1000;

                        if (!datiTur.tur_id.equals("")) {
                            datiTur.metri += myMetri;
                        }
                        // Only the first open dispo gets the meters; with ELAP its total is
                        // replaced by the absolute reading instead of incremented.
                        if (lstDspFin.size() > 0) {
                            clsDatiDspFin dsp = lstDspFin.get(0);
                            if (isElap)
                                dsp.metri = valNew;
                            else
                                dsp.metri += myMetri;
                        }

                        if (lstDspFinUsc.size() > 0) {
                            for (int i = 0; i< lstDspFinUsc.size(); i++){
                                clsDatiDspFin dsp = lstDspFinUsc.get(i);
                                // Meters run past the end of each ended dispo; at lunghezza the
                                // entry is finished and removed, and i-- keeps the index on the
                                // element shifted into that position.
                                dsp.metri_fine += myMetri;
                                if (dsp.metri_fine >= lunghezza){
                                    dsp.fine(this, true,true);
                                    lstDspFinUsc.remove(i--);
                                    if (this == g.macSel)
                                        updateDatiPezDsp = true;
                                }
                            }
                        }
                    }
                    break;
                case IS_PREPARAZIONE:
                    if (diff > 0)
                        update_tempi_preparazione(diff);
                    // Preparation meters are booked only while running and only when pulses per
                    // turn is positive; an orditoio also credits them to its current group.
                    if (datiFer.id == g.stato_marcia) {
                        if (conti_giro >0) {
                            float incr = delta * coeff;
                            datiTur.metri += incr;
                            datiTur.metriTot += incr;
                            if (isOrditoio) {
                                if (grp != null)
                                    grp.dati.mt += incr;
                            }
                        }
                    }
                    break;
                case IS_SPECOLA:
                    // In state 0 nothing is booked for IS_SPECOLA; in any other state meters count
                    // toward totals, and analysed meters only in STATO_SPE_MARCIA_CONTR.
                    if (statoSpecola != 0){
                        Boolean isPezzaS = g.check_in_prod(this);
                        if (isPezzaS)
                            datiPez.tOss += diff;
                        float incr = (float)delta * mm_giro / conti_giro / 1000;

                        datiTur.mtTotali += incr;
                        if (statoSpecola == STATO_SPE_MARCIA_CONTR)
                            datiTur.mtAnal += incr;
                        if (isPezzaS) {
                            datiPez.mtTotali += incr;
                            if (statoSpecola == STATO_SPE_MARCIA_CONTR)
                                datiPez.mtAnalizzati += incr;
                            // Classification works in windows of costanti.metriPerClassifica
                            // meters: crossing the current limit moves the limit on and resets the
                            // window's points and grade to 1.
                            if (datiPez.mtTotali >= datiPez.mtPerClassifica) {
                                datiPez.mtPerClassifica += costanti.metriPerClassifica;
                                datiPez.puntiUltimi = 0;
                                datiPez.classificaUltima = 1;
                            } else {
                                datiPez.classificaUltima = (int) (datiPez.puntiUltimi * 5 / (datiPez.mtTotali - datiPez.mtPerClassifica)) + 1;
                            }
                            // Grade is points per meter times 5 plus 1; example: 4 points over 10
                            // m give 4*5/10 + 1 = 3.
                            datiPez.classifica = (int) (datiPez.punti * 5 / datiPez.mtTotali) + 1;
                        }
                    }
                    break;
            }
        }
        catch (Exception ex) {
            g.writeError("Fatal update_tempi_metri",ex.toString());
        }
    }

    /**
     * Books diff seconds, possibly negative, into production or into the stop bucket chosen by
     * datiFer.id, for the shift and, with isPezza, for the piece, then recomputes efficiencies.
     * The cau argument is not read, so the bucket always follows datiFer.id at call time.
     */
    public void update_tempi_telaio (int cau, int diff, Boolean isPezza) {
        try {
            globals g = globals.getInstance();
            // Positive time is capped at the shift's observed time; negative values pass this
            // check untouched.
            if (diff > datiTur.tOss){
                g.writeLog("tempi turno", "Limito diff da " + String.valueOf(diff) + " a " + String.valueOf(datiTur.tOss));
                diff = datiTur.tOss;
            }

            if (datiFer.id == g.stato_marcia) {
                if (isPezza) {
                    datiPez.tPrd += diff;
                }
                datiTur.tPrd += diff;
                datiTur.tPrdTot += diff;
            }
            else {
                switch (datiFer.id) {
                    case STATO_MAN:
                        if (isPezza)
                            datiPez.tMan += diff;
                        // A negative diff larger than the bucket is cut so the bucket ends at 0:
                        // tMan 5 with diff -8 gives diff -5, tMan 0, and tFerTot and tFer each
                        // lowered by 5.
                        if (diff < 0 && datiTur.tMan < Math.abs(diff)){
                            g.writeLog("TMacNegMan", String.valueOf(
                                    datiTur.tMan) + " - diff " + String.valueOf(diff));
                            diff = -datiTur.tMan;
                        }
                        datiTur.tMan += diff;
                        datiTur.tFerTot += diff;
                        break;
                    case STATO_ORD:
                        if (isPezza)
                            datiPez.tOrd += diff;
                        if (diff < 0 && datiTur.tOrd < Math.abs(diff)){
                            g.writeLog("TMacNegOrd", String.valueOf(
                                    datiTur.tOrd) + " - diff " + String.valueOf(diff));
                            diff = -datiTur.tOrd;
                        }
                        datiTur.tOrd += diff;
                        datiTur.tFerTot += diff;
                        break;
                    case STATO_TRA:
                        if (isPezza)
                            datiPez.tTra += diff;
                        if (diff < 0 && datiTur.tTra < Math.abs(diff)){
                            g.writeLog("TMacNegTra", String.valueOf(
                                    datiTur.tTra) + " - diff " + String.valueOf(diff));
                            diff = -datiTur.tTra;
                        }
                        datiTur.tTra += diff;
                        datiTur.tFerTot += diff;
                        break;
                    // STATO_NCOD time and the default bucket go into tFer but not into tFerTot, so
                    // they do not lower resaInd.
                    case STATO_NCOD:
                        if (isPezza)
                            datiPez.tNCod += diff;
                        if (diff < 0 && datiTur.tNCod < Math.abs(diff)){
                            g.writeLog("TMacNegNCod", String.valueOf(
                                    datiTur.tNCod) + " - diff " + String.valueOf(diff));
                            diff = -datiTur.tNCod;
                        }
                        datiTur.tNCod += diff;
                        break;
                    // STATO_TRA2 is booked as trama time as well, and the piece also tracks it
                    // separately in tTra2.
                    case STATO_TRA2:
                        datiTur.tTra += diff;
                        datiTur.tFerTot += diff;
                        if (isPezza) {
                            datiPez.tTra += diff;
                            datiPez.tTra2 += diff;
                        }
                        break;
                    default:
                        if (isPezza)
                            datiPez.tAltre += diff;

                        if (diff < 0 && datiTur.tAlt < Math.abs(diff)){
                            g.writeLog("TMacNegAlt", String.valueOf(
                                    datiTur.tAlt) + " - diff " + String.valueOf(diff));
                            diff = -datiTur.tAlt;
                        }
                        datiTur.tAlt += diff;
                        break;
                }
                datiTur.tFer += diff;
                if (isPezza){
                    datiPez.tFer += diff;
                }
            }

            // Example: tPrdTot 45 and tOssTot 60 give resaCom 75; with tFerTot 5, resaInd is
            // 45*100/50 = 90.
            datiTur.resaCom = datiTur.tPrdTot * 100.0F / datiTur.tOssTot;
            datiTur.resaInd = 0;
            if (datiTur.tPrdTot > 0) {
                datiTur.resaInd = datiTur.tPrdTot * 100.0F /(datiTur.tPrdTot+datiTur.tFerTot);
            }

            if (isPezza) {
                datiPez.resaCom = datiPez.tPrd * 100.0F / datiPez.tOss;
                datiPez.resaInd = 0;
                if (datiPez.tPrd > 0) {
                    // The piece's resaInd counts only the manual, ordito and trama stops, not
                    // every stop category.
                    datiPez.resaInd = datiPez.tPrd * 100.0F /(datiPez.tPrd+datiPez.tMan+datiPez.tOrd+datiPez.tTra);
                }
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal update_tempi_telaio",ex.toString());
        }
    }

    /**
     * Decides running or stopped for each tipo from inputs, pulses, ELAP values or a status file,
     * and opens or closes stops through datiFer. It relies on delta from the last
     * update_tempi_metri call. Any exception is logged.
     */
    public void test_stato () {
        try {
            globals g = globals.getInstance();
            long myTick = System.currentTimeMillis();

            // Checks USB presence unless the machine reads from file, Moxa or ELAP; g.msgUsbKo is
            // shared, so the message is logged once per change for the whole device.
            if (!costanti.Linea7Maiano && !g.isMoxa && !isElap){
                if (!g.USBattached){
                    if (!g.msgUsbKo){
                        if (g.isVerbose)
                            g.writeError("test_stato", "USB attached false");
                        g.msgUsbKo = true;
                    }
                    // A loom gets the USB stop only while datiFer.id is below 3; a stop with a
                    // higher id is kept.
                    if (tipo == IS_TELAIO && datiFer.id < 3){
                        datiFer.apri_fermata(STATO_USB_KO,clsCauFer.FER_TIPO_AUTOMATICA,this);
                    }
                }
                else {
                    if (g.msgUsbKo){
                        if (g.isVerbose)
                            g.writeError("test_stato", "USB attached true");
                        g.msgUsbKo = false;
                    }
                }
            }

            switch (tipo) {
                case IS_TELAIO:
                    // Stopped loom: restart is considered only when every input is idle; otherwise
                    // the machine stays in its stop.
                    if (datiFer.id != g.stato_marcia) {
                        if ((g.inp[indiceScheda * 3] == OFFSTOP || noMarcia) && g.inp[indiceScheda * 3 + 1] == OFF && g.inp[indiceScheda * 3 + 2] == OFF) {
                            // Stops of type FER_TIPO_MANUALE are never closed from pulses here.
                            if (datiFer.tipoFer != clsCauFer.FER_TIPO_MANUALE) {
                                // la ripartenza richiede battuteMarcia battute entro 60 secondi
                                Boolean isInMarcia = false;
                                if (tickFermo == 0) {
                                    tickFermo = myTick;
                                    battuteDaFermo = 0;
                                }
                                // Pulses are counted in a 60-second window; if battuteMarcia is
                                // not reached in time the window restarts. Example: battuteMarcia
                                // 5 and delta 2 per cycle reach 6 on the third cycle and restart
                                // the machine.
                                int secDiff = (int) ((myTick - tickFermo) / 1000);
                                if (secDiff > 60) {
                                    if (g.isVerbose)
                                        g.writeLog("test_stato", "telaio " + macchina + " batt." + String.valueOf(battuteDaFermo+delta) + " in 60 sec.");
                                    tickFermo = 0;
                                }
                                else if (delta > 0) {
                                    battuteDaFermo += delta;
                                    if (g.isVerbose)
                                        g.writeLog("test_stato", "Battute da fermo = " + String.valueOf(battuteDaFermo));
                                    if (battuteDaFermo >= battuteMarcia) {
                                        isInMarcia = true;
                                    }
                                }
                                if (isInMarcia) {
                                    Boolean isPezza = g.check_in_prod(this);
                                    // A FER_TIPO_CAMBIOSUBBIO stop closes only while a piece is in
                                    // production.
                                    if (datiFer.tipoFer == clsCauFer.FER_TIPO_CAMBIOSUBBIO && !isPezza) {
                                        if (g.isVerbose)
                                            g.writeLog("test_stato", "No pezza in prod. e fermata attiva tipo cambio subbio");
                                    } else {
                                        if (secDiff > datiTur.tOss) {
                                            secDiff = datiTur.tOss;
                                            g.writeLog("telaio " + macchina, "produz corretta da sec. " + String.valueOf(secDiff));
                                        }
                                        // The window's seconds are taken out of the stop bucket
                                        // while datiFer still holds the stop, the stop is closed,
                                        // and then the same seconds are booked as production; the
                                        // order decides which bucket each update touches.
                                        update_tempi_telaio(datiFer.id, -secDiff, isPezza);
                                        datiFer.chiudi_fermata(this, true, myTick - tickFermo);
                                        if (g.isVerbose)
                                            g.writeLog("test_stato", "telaio " + macchina + " in marcia, sec diff " + String.valueOf(secDiff));
                                        update_tempi_telaio(g.stato_marcia, secDiff, isPezza);
                                    }
                                    tickFermo = 0;
                                }
                            }
                            break;
                        }
                        else {
                            // With an active input the loom stays stopped, except when the stop is
                            // STATO_USB_KO and USB is back, which falls through so the inputs
                            // below can open the proper stop.
                            if (datiFer.id != STATO_USB_KO || !g.USBattached)
                                break;
                        }
                    }

                    // Running loom: ordito input wins over trama, trama over the stop input; the
                    // stop input is ignored with noMarcia.
                    if (g.inp[indiceScheda*3+1] == ON) {
                        if (g.isVerbose)
                            g.writeLog("telaio "+macchina,"ordito");
                        datiFer.apri_fermata(STATO_ORD,clsCauFer.FER_TIPO_AUTOMATICA,this);
                    }
                    else if (g.inp[indiceScheda*3+2] == ON) {
                        if (g.isVerbose)
                            g.writeLog("telaio "+macchina,"trama");
                        datiFer.apri_fermata(STATO_TRA,clsCauFer.FER_TIPO_AUTOMATICA,this);
                    }
                    else if (!noMarcia && g.inp[indiceScheda*3] == ONSTOP) {
                        if (g.isVerbose)
                            g.writeLog("telaio "+macchina,"stop manuale");
                        datiFer.apri_fermata(STATO_MAN,clsCauFer.FER_TIPO_AUTOMATICA,this);
                    }
                    else {
                        // With all inputs idle, more than 3 seconds since the last pulse forces a
                        // stop.
                        if (delta == 0) {
                            long secDiff = (myTick - tickMarcia) / 1000;
                            if (secDiff > 3) {
                                g.writeLog("telaio " + macchina, "Nessuna battuta: forzo stop manuale");
                                if (!siRotturaPelo)
                                    datiFer.apri_fermata(STATO_MAN, clsCauFer.FER_TIPO_AUTOMATICA, this);
                                else
                                    datiFer.apri_fermata(STATO_FOR, clsCauFer.FER_TIPO_AUTOMATICA, this);
                            }
                        }
                        else {
                            tickMarcia = myTick;
                        }
                    }
                    break;

                case IS_FILATURA:
                    // With a counter (coeff above 0) pulses decide state: any pulse closes a stop
                    // and a cycle without pulses opens STATO_GEN.
                    if (coeff > 0) {
                        if (datiFer.id != g.stato_marcia) {
                            if (delta > 0) {
                                datiFer.chiudi_fermata(this,true,0);
                            }
                        }
                        else {
                            if (datiFer.id == g.stato_marcia){
                                if (delta == 0) {
                                    datiFer.apri_fermata(STATO_GEN, clsCauFer.FER_TIPO_AUTOMATICA, this);
                                }
                            }
                        }
                    }

                    // The levata input acts on edges: the rising edge opens STATO_LEV and, with an
                    // open request, books the meters since the last levata; the falling edge
                    // closes whatever stop is open.
                    if (isLevata) {
                        if (g.inp[indiceScheda*3] == ON) {
                            if (!levataAsserita) {
                                g.writeError("Levata","Macchina "+macchina);
                                if (coeff > 0) {
                                    datiFer.apri_fermata(STATO_LEV, 7, this);
                                    if (dsr > 0)
                                        levata_da_segnale();
                                }
                                levataAsserita = true;
                            }
                        }
                        else {
                            if (levataAsserita){
                                levataAsserita = false;
                                if (coeff > 0) {
                                    if (datiFer.id != g.stato_marcia){
                                        datiFer.chiudi_fermata(this, true, 0);
                                    }
                                }
                            }
                        }
                    }

                    break;
                case IS_FINISSAGGIO:
                    // Finishing state is evaluated only when digital input 0, the encoder or ELAP
                    // is in use; statoNew 0 means running and 1 stopped.
                    if (g.inpAttivo[0] || encAttivo || isElap) {
                        int statoNew = 0;
                        // && binds tighter than ||, so costanti.Linea7Maiano alone is enough, or
                        // client cliMAI with machine "6".
                        if (costanti.Linea7Maiano || g.prm.cliente == clsParametri.cliMAI && macchina.equals("6")) {
                            // lo stato macchina e la ricetta sono letti da file
                            FileReader fr = null;
                            try {
                                String nome;
                                nome = Environment.getExternalStorageDirectory().toString() + "/Download/";
                                if (macchina.equals("6"))
                                    nome += "Operatore/";
                                nome += "StatoMacchina.txt";
                                fr = new FileReader(nome);
                                BufferedReader br = new BufferedReader(fr);
                                String line;
                                line = br.readLine();
                                if (line != null) {
                                    // A first line starting with ";Vero" means running; a line
                                    // shorter than five characters throws, is only logged, and
                                    // leaves statoNew at 0.
                                    if (line.substring(0, 5).equals(";Vero")) {
                                        statoNew = 0;
                                    } else
                                        statoNew = 1;
                                }
                                line = br.readLine();
                                if (line != null) {
                                    // The second line holds the recipe after its first character;
                                    // the label is refreshed when that text differs from ricetta.
                                    if (!line.substring(1).equals(ricetta)) {
                                        ActivityMain.txtRicetta.setText(line.substring(1));
                                    }
                                    ricetta = line;
                                }
                            } catch (Exception ex) {
                                g.writeError("Fatal Kabel ", ex.toString());
                            } finally {
                                try {
                                    if (fr != null)
                                        fr.close();
                                } catch (Exception ex) {
                                }
                            }
                            // Machine "6" takes its running state from digital input 0 even after
                            // reading the file.
                            if (macchina.equals("6"))
                                statoNew = g.inp[0];
                        }
                        else{
                            if (isElap){
                                // ELAP counts as running only when the value changed since the
                                // previous call; the first reading counts as stopped.
                                if (!valPrimo && valNew != valOld)
                                    statoNew = 0;
                                else
                                    statoNew = 1;
                                valOld = valNew;
                                valPrimo = false;
                            }
                            else if (encAttivo){
                                if (delta > 0)
                                    statoNew = 0;
                                else
                                    statoNew = 1;
                            }
                            else
                                statoNew = g.inp[0];
                        }

                        // For client cliMAI no transition happens while the selected machine has
                        // no operator id (add_id 0); note it reads g.macSel, not this machine.
                        if (g.prm.cliente == clsParametri.cliMAI && g.macSel.datiTur.add_id == 0)
                            break;

                        if (datiFer.id != g.stato_marcia) {
                            if (statoNew == 0) {
                                tickMarcia = 0;
                                g.writeError("Mac."+macchina,"Marcia " + String.valueOf(datiFer.id));
                                datiFer.chiudi_fermata(this,true,0);
                                // For client cliMAI restarting also moves the start time of
                                // flagged dispo entries to now.
                                if (g.prm.cliente == clsParametri.cliMAI)
                                    check_inizio_dsp();
                                g.writeError("test_stato","Macchina "+macchina+" in marcia");
                            }
                        }
                        else {
                            if (statoNew == 1) {
                                g.writeError("Mac."+macchina,"Fermo " + String.valueOf(datiFer.id));
                                g.writeError("test_stato","Macchina "+macchina+" stop manuale");
                                datiFer.apri_fermata(STATO_MAN,0,this);
                                msgFermata = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            globals.getInstance().writeError("Fatal test_stato",ex.toString());
        }
    }

    /**
     * Records intervals of STATO_SPE_MARCIA_NON_CONTR for the piece in production: entering one
     * inserts a row with the start meters, leaving one closes that row with the end meters. The
     * new state is stored even with no piece in production.
     */
    public void cambia_stato_specola(int statoNew){
        try {
            if (statoSpecola != statoNew) {
                globals g = globals.getInstance();
                if (g.check_in_prod(this)) {
                    String cmd = "";
                    if (statoSpecola != STATO_SPE_MARCIA_NON_CONTR && statoNew == STATO_SPE_MARCIA_NON_CONTR) {
                        cmd = "INSERT INTO SP_dati_metri_non_anal (pezza,mt_inizio,add_id) VALUES ('"+testoSql(datiPez.pezza) + "',"+g.format_metri(datiPez.mtTotali,2)+","+datiTur.add_id+")";
                        mt_inizio = datiPez.mtTotali;
                    }
                    else if (statoSpecola == STATO_SPE_MARCIA_NON_CONTR && statoNew != STATO_SPE_MARCIA_NON_CONTR) {
                        // The row to close is found by piece and by the start meters saved in
                        // mt_inizio when it was opened.
                        cmd = "UPDATE SP_dati_metri_non_anal SET mt_fine = "+g.format_metri(datiPez.mtTotali,2)+" WHERE pezza = '"+testoSql(datiPez.pezza)+"' and mt_inizio = "+g.format_metri(mt_inizio,2);
                    }
                    if (!cmd.equals("")){
                        g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(),true,true), String.valueOf(31),cmd,"");
                    }
                }
                statoSpecola = statoNew;
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal cambia_stato_specola", ex.toString());
        }
    }

    /**
     * Returns true in every case; no pulse count is checked.
     */
    public Boolean test_battute_marcia() {
        return true;
    }

    /**
     * Books diff seconds for IS_FILATURA: stop time into tFer and into the tFam slot of its type
     * (tipoFer 1 goes to index 0), or production time. Long stops change cause, and the open
     * request gets its own totals.
     */
    private void update_tempi_filatura (int diff) {

        globals g = globals.getInstance();
        if (datiFer.id != g.stato_marcia) {
            datiTur.tFer += diff;

            if (datiFer.tipoFer > 0)
                datiTur.tFam[datiFer.tipoFer-1] += diff;

            // A STATO_GEN stop lasting at least g.prm.secFtl becomes STATO_LNG, and a STATO_LEV
            // stop lasting at least g.prm.secLev becomes STATO_RIT; a limit of 0 disables the
            // change.
            if (datiFer.id == STATO_GEN && g.prm.secFtl > 0 && datiFer.tempo >= g.prm.secFtl){
                datiFer.chiudi_fermata(this,true,0);
                datiFer.apri_fermata(STATO_LNG,0,this);
            }
            else if (datiFer.id == STATO_LEV && g.prm.secLev > 0 && datiFer.tempo >= g.prm.secLev) {
                datiFer.chiudi_fermata(this,true,0);
                datiFer.apri_fermata(STATO_RIT,0,this);
            }
        }
        else {
            datiTur.tPrd += diff;
            datiTur.tPrdTot += diff;
        }
        // Efficiency is total production time over total observed time, times 100.
        datiTur.resaCom = 100.0F * datiTur.tPrdTot / datiTur.tOssTot;

        if (ric.dsr > 0) {
            ric.tOss += diff;
            if (datiFer.id != g.stato_marcia) {
                ric.tFer += diff;
                if (datiFer.tipoFer > 0)
                    ric.tFam[datiFer.tipoFer-1] += diff;
            }
        }
    }

    /**
     * Books diff seconds for IS_FINISSAGGIO into the shift, each open dispo, each dispo still
     * counting after its end, and the output trolley. Stop time goes by type: tipoFer 2 to tAtt, 1
     * to tVar, any other to tFer.
     */
    private void update_tempi_finissaggio (int diff) {
        if (diff > 0) {
            try {
                globals g = globals.getInstance();

                if (!datiTur.tur_id.equals("")) {
                    if (datiFer.id != g.stato_marcia) {
                        if (datiFer.tipoFer == 2)
                            datiTur.tAtt += diff;
                        else if (datiFer.tipoFer == 1)
                            datiTur.tVar += diff;
                        else
                            datiTur.tFer += diff;
                    } else {
                        datiTur.tPrd += diff;
                        datiTur.tPrdTot += diff;
                    }
                    // Unlike the other types, this efficiency uses the shift's own tPrd and tOss,
                    // not the cumulative totals.
                    datiTur.resaCom = 100.0F * datiTur.tPrd / datiTur.tOss;
                }

                int i;
                for (i = 0; i < lstDspFin.size(); i++) {
                    clsDatiDspFin dsp = lstDspFin.get(i);
                    dsp.tOss += diff;
                    if (datiFer.id != g.stato_marcia) {
                        if (datiFer.tipoFer == 2)
                            dsp.tAtt += diff;
                        else if (datiFer.tipoFer == 1)
                            dsp.tVar += diff;
                        else
                            dsp.tFer += diff;
                    } else {
                        dsp.tPrd += diff;
                    }
                }

                if (lstDspFinUsc.size() > 0) {
                    for (i = 0; i < lstDspFinUsc.size(); i++) {
                        clsDatiDspFin dsp = lstDspFinUsc.get(i);
                        dsp.tOss += diff;
                        if (datiFer.id != g.stato_marcia) {
                            if (datiFer.tipoFer == 2)
                                dsp.tAtt += diff;
                            else if (datiFer.tipoFer == 1)
                                dsp.tVar += diff;
                            else
                                dsp.tFer += diff;
                        } else {
                            dsp.tPrd += diff;
                        }
                    }
                }

                // The trolley is counted only while a trolley number is set (carrello above 0).
                if (carUsc.carrello > 0){
                    carUsc.tOss += diff;
                    if (datiFer.id != g.stato_marcia) {
                        if (datiFer.tipoFer == 2)
                            carUsc.tAtt += diff;
                        else if (datiFer.tipoFer == 1)
                            carUsc.tVar += diff;
                        else
                            carUsc.tFer += diff;
                    }
                    else {
                        carUsc.tPrd += diff;
                    }
                }

            } catch (Exception ex) {
                globals.getInstance().writeError("Fatal update_tempi_finissaggio",ex.toString());
            }
        }
    }

    /**
     * Books diff seconds for IS_PREPARAZIONE into the shift, the current group or incorsatrice
     * beam, and the active phase. Manual, breakage and non-automatic stops get their own buckets
     * beside tFer.
     */
    private void update_tempi_preparazione (int diff) {
        try {
            globals g = globals.getInstance();
            clsDatiPrepFasi faseAttiva = null;

            // With fase above 0 the active phase is the last element of lstFasiR, so the list must
            // not be empty then; an empty list throws and is only logged.
            if (fase > 0) {
                faseAttiva = lstFasiR.get(lstFasiR.size() - 1);
            }

            if (datiFer.id != g.stato_marcia) {
                datiTur.tFer += diff;

                if (datiFer.id == STATO_MAN)
                    datiTur.tMan += diff;
                else if (datiFer.id == STATO_ROTTURA)
                    datiTur.tRot += diff;
                else if (datiFer.tipoFer == clsCauFer.FER_PREP_NON_AUTOMATICA)
                    datiTur.tAlt += diff;
            }
            else {
                // Running time counts as production only in a phase marked isProduzione.
                if (fase > 0 && fas.isProduzione) {
                    datiTur.tPrd += diff;
                    datiTur.tPrdTot += diff;
                }
            }
            // Stops outside the three named buckets count as useful time: tPrd 40, tFer 20, tMan
            // 5, tRot 5, tAlt 0, tOss 60 give (40+20-10)*100/60 = 83.3.
            datiTur.resaCom = 100.0F * (datiTur.tPrd + datiTur.tFer - datiTur.tMan - datiTur.tRot - datiTur.tAlt) / datiTur.tOss;

            if (isOrditoio && grp != null) {
                grp.dati.tOss += diff;
                if (datiFer.id != g.stato_marcia) {
                    grp.dati.tFer += diff;
                    if (datiFer.id == STATO_MAN) {
                        grp.dati.tMan += diff;
                    }
                    else if (datiFer.id == STATO_ROTTURA)
                        grp.dati.tRot += diff;
                    else if (datiFer.tipoFer == clsCauFer.FER_PREP_NON_AUTOMATICA)
                        grp.dati.tAlt += diff;
                } else if (fas != null && fas.isProduzione) {
                    grp.dati.tPrd += diff;
                }
            }
            else if (isIncorsatrice && subInc != null) {
                subInc.dati.tOss += diff;
                if (datiFer.id != g.stato_marcia) {
                    subInc.dati.tFer += diff;
                    if (datiFer.id == STATO_MAN) {
                        subInc.dati.tMan += diff;
                    }
                    else if (datiFer.id == STATO_ROTTURA)
                        subInc.dati.tRot += diff;
                    else if (datiFer.tipoFer == clsCauFer.FER_PREP_NON_AUTOMATICA)
                        subInc.dati.tAlt += diff;
                } else if (fas.isProduzione) {
                    subInc.dati.tPrd += diff;
                }
            }

            // The active phase gets observed time plus either stop or production time, without a
            // cause split.
            if (fase > 0) {
                faseAttiva.tOss += diff;
                if (datiFer.id != g.stato_marcia) {
                    faseAttiva.tFer += diff;
                } else {
                    faseAttiva.tPrd += diff;
                }
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal update_tempi_preparazione",ex.toString());
        }
    }

    /**
     * Suspends a group: the local row is marked first, and only if that succeeds are the remote
     * updates queued, the group flagged, its data closed and detached, the shift rolled over and
     * the active phase closed. Returns false when the local update fails; lstFasiR must not be
     * empty at that point.
     */
    public Boolean inizio_sospensione_gruppo(clsGrpPre grp) {
        globals g = globals.getInstance();
        Boolean esito = true;
        String data = globals.getInstance().get_datetime(System.currentTimeMillis(),true,true);
        String cmd = "UPDATE dati_grp_ord set inizioSosp = "+data+" WHERE mac = "+String.valueOf(grp.mac)+" and gruppo="+String.valueOf(grp.grp);
        if (!MySQLiteHelper.eseguiSQL(cmd))
            esito = false;
        else {
            cmd = "UPDATE OR_GRUPPI_DATI set dt_iniz_sosp = "+g.format_data_ora(data,true,true)+",dt_fine_sosp = null WHERE gruppo = "+String.valueOf(grp.grp);
            String cmd1 = "UPDATE OR_GRUPPI SET sospeso = 1 WHERE gruppo = "+String.valueOf(grp.grp);
            g.esegui_query(String.valueOf(grp.mac), data, String.valueOf(costanti.CMD_INIZ_SOSP), cmd, cmd1);
            grp.sospeso = true;
            grp.dati.fine(this, false);
            // Clears the field, not the parameter it shares a name with, so the machine has no
            // current group afterwards.
            this.grp = null;
            datiTur.chiudi_apri_turno(this,System.currentTimeMillis(),datiTur.add_id,datiTur.add_descr,gruppo,false);
            lstFasiR.get(lstFasiR.size()-1).fine(this, true);
            nrGrpSosp++;
            if (this == g.macSel)
                updateDatiPezDsp = true;
        }
        
        return esito;
    }

    /**
     * Resumes a group: clears the local suspension mark and, only if that succeeds, queues the
     * remote updates, reattaches the group, reloads its stored totals from dati_grp_ord and rolls
     * the shift over. Returns false when the local update fails.
     */
    public Boolean fine_sospensione_gruppo(clsGrpPre grp) {
        globals g = globals.getInstance();
        Boolean esito = true;
        String data = globals.getInstance().get_datetime(System.currentTimeMillis(),true,true);
        String cmd = "UPDATE dati_grp_ord set inizioSosp = '' WHERE mac = "+String.valueOf(grp.mac)+" and gruppo="+String.valueOf(grp.grp);
        if (!MySQLiteHelper.eseguiSQL(cmd))
            esito = false;
        else {
            cmd = "UPDATE OR_GRUPPI_DATI set dt_fine_sosp = "+g.format_data_ora(data,true,true)+" WHERE gruppo = "+String.valueOf(grp.grp);
            String cmd1 = "UPDATE OR_GRUPPI SET sospeso = 0 WHERE gruppo = "+String.valueOf(grp.grp);
            g.esegui_query(String.valueOf(grp.mac), data, String.valueOf(costanti.CMD_FINE_SOSP), cmd, cmd1);
            grp.sospeso = false;
            this.grp = grp;
            // At most the first row is loaded; with no stored row the group keeps its in-memory
            // data.
            Cursor Cursor1 = MySQLiteHelper.myDataBase.rawQuery("select gruppo,inizio,mt,tOss,tCar,tInc,tPrd,tStr,tFer,tRot,tMan,tAlt,nFer,nRot,nMan,nAlt,nRoc,nSez from dati_grp_ord WHERE mac = " + macchina + " and gruppo = " + String.valueOf(grp.grp), null);
            if (Cursor1.getCount() > 0){
                Cursor1.moveToPosition(0);
                g.carica_dati_gruppo(Cursor1, this);
            }
            Cursor1.close();
            datiTur.chiudi_apri_turno(this,System.currentTimeMillis(),datiTur.add_id,datiTur.add_descr,gruppo,false);
            nrGrpSosp--;
            if (this == g.macSel)
                updateDatiPezDsp = true;
        }

        return esito;
    }

    /**
     * For each dispo flagged changeIniz, moves its start time to now in the local table, in the
     * piece records and in disp_macchina, then resets its times and clears the flag. Any exception
     * is logged and stops the loop.
     */
    public void check_inizio_dsp() {
        try {
            globals g = globals.getInstance();
            String data = globals.getInstance().get_datetime(System.currentTimeMillis(), true, true);
            for (int i = 0; i < lstDspFin.size(); i++) {
                clsDatiDspFin dsp = lstDspFin.get(i);
                if (dsp.changeIniz) {
                    g.writeError("Disp." + dsp.rep + dsp.num + "." + dsp.prg, "Cambio inizio da " + dsp.inizio + " a " + data);
                    String cmd = "Update dati_dsp_fin SET inizio = " + data + " WHERE macchina = '" + testoSql(macchina) + "' and inizio = '" + testoSql(dsp.inizio) + "'";
                    MySQLiteHelper.eseguiSQL(cmd);
                    // Piece starts and ends that fall between the old start and now are moved to
                    // now, only for dispo entries with pieces and a collo start.
                    if (dsp.nrColli > 0){
                        if (!dsp.inizioCollo.equals("")){
                            cmd = "UPDATE disp_pezze SET inizio = "+g.format_data_ora(data,true,true)+" WHERE macchina = "+macchina+" and inizio <"+g.format_data_ora(data,true,true)+" and inizio >="+g.format_data_ora(dsp.inizio,true,true)+" and dsp_dit='"+testoSql(dsp.dit)+"' and dsp_rep='"+testoSql(dsp.rep)+"' and dsp_num="+dsp.num+" and dsp_prg="+dsp.prg;
                            String cmd1 = "UPDATE disp_pezze SET fine = "+g.format_data_ora(data,true,true)+" WHERE macchina = "+macchina+" and fine <"+g.format_data_ora(data,true,true)+" and inizio >="+g.format_data_ora(dsp.inizio,true,true)+" and dsp_dit='"+testoSql(dsp.dit)+"' and dsp_rep='"+testoSql(dsp.rep)+"' and dsp_num="+dsp.num+" and dsp_prg="+dsp.prg;
                            g.writeError("Change",cmd);
                            g.writeError("Change",cmd1);
                            g.esegui_query(g.macSel.macchina, data, String.valueOf(75), cmd, cmd1);
                        }
                    }
                    g.writeError("inizio collo","Da "+dsp.inizioCollo+" a "+data);
                    dsp.inizioCollo = data;
                    // The command is built before dsp.inizio is overwritten because its WHERE
                    // clause needs the old start.
                    cmd = "UPDATE disp_macchina SET dt_inizio = "+g.format_data_ora(data,true,true)+" WHERE macchina = " + macchina + " and dt_inizio = "+g.format_data_ora(dsp.inizio,true,true);
                    dsp.inizio = data;
                    dsp.init_tempi();
                    g.esegui_query(g.macSel.macchina, data, String.valueOf(75), cmd, "");
                    dsp.changeIniz = false;
                }
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal check_inizio_dsp", ex.toString());
        }
    }

    /**
     * Queues an update setting flg_gest '2' on piece id of this machine; returns false only when
     * building or queuing the command throws.
     */
    public Boolean stampa_collo(long id){
        Boolean esito;
        try {
            globals g = globals.getInstance();
            String cmd = "Update disp_pezze SET flg_gest = '2' WHERE macchina = " + macchina + " AND pezza = "+String.valueOf(id);
            g.writeError("Ristampa collo",cmd);
            g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(),true,true), String.valueOf(76), cmd, "");
            esito = true;
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal stampa_collo", ex.toString());
            esito = false;
        }

        return esito;
    }

    /**
     * Queues an update setting flg_gest '6' on the disp_macchina row whose end equals fineUltima;
     * returns false only on an exception.
     */
    public Boolean stampa_packing_list(){
        Boolean esito;
        try {
            globals g = globals.getInstance();
            String cmd = "Update disp_macchina set flg_gest = '6'  WHERE macchina = " + macchina + " AND dt_fine = "+g.format_data_ora(fineUltima,true,true);
            g.writeError("Ristampa packing list",cmd);
            g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(),true,true), String.valueOf(76), cmd, "");
            esito = true;
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal stampa_packing_list", ex.toString());
            esito = false;
        }

        return esito;
    }

    /**
     * Books the meters counted since the last levata, with kilograms as mtLevata / titolo of the
     * first request dispo, into the shift's dispo summary, then resets mtLevata. An empty dispo
     * list throws and the method returns false.
     */
    public Boolean levata_da_segnale(){
        Boolean esito;
        globals g = globals.getInstance();
        g.writeError("LevataDaSegnale","Macchina "+macchina);
        try {
            clsDatiDspFil dsp = ric.lstDspFil.get(0);
            float chili = mtLevata / dsp.titolo;
            g.writeError("LevataDaSegnale","Mac." + macchina + " mtLevata " + String.valueOf(mtLevata) + " chili " + String.valueOf(chili));
            String cmd2 = "UPDATE riep_turni_dsp set rit_mt = rit_mt + " + String.valueOf(mtLevata).replace(",", ".") + ",rit_kg = rit_kg + " + String.valueOf(chili).replace(",", ".") + " WHERE mac_id = " + macchina + " AND rit_giorno = "+g.format_data_ora(datiTur.giorno,true,false)+" AND tur_id = '" + testoSql(datiTur.tur_id) + "' AND dsr_id = " + String.valueOf(ric.dsr) + " AND dsp_id = " + dsp.dsp + " AND dsp_sigla = '" + testoSql(dsp.sigla) + "'";
            g.writeError("LevataDaSegnale",cmd2);
            g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(76), cmd2, "");
            mtLevata = 0;
            esito = true;
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal levata da segnale", ex.toString());
            esito = false;
        }
        return esito;
    }

    /**
     * Books one levata of rocche bobbins on output sezione for the dispo at g.indexDsp, which the
     * caller must set. Kilograms are rocche times gr_rocca / 1000; meters per output are titolo
     * times kilograms / ric.out. Example: 10 bobbins of 1500 g give 15 kg; with titolo 20 and
     * ric.out 4 that is 75 m, and the head row records 4*75 = 300 m.
     */
    public Boolean levata(int sezione, int rocche) {
        Boolean esito;
        globals g = globals.getInstance();
        g.writeError("Levata entro","Macchina "+macchina);
        try {
            if (ric.dsr > 0) {
                float chili, metri = 0;
                String cmd, cmd1;
                clsDatiDspFil dsp = ric.lstDspFil.get(g.indexDsp);
                chili = rocche * dsp.gr_rocca / 1000;
                if (dsp.titolo > 0) {
                    if (ric.out > 0) {
                        metri += dsp.titolo * chili / ric.out;
                    }
                }
                g.writeError("Levata","Mac."+macchina + " Gr rocca " +String.valueOf(dsp.gr_rocca)+ " Rocche " +String.valueOf(rocche) );
                g.writeError("Levata", "Mac." + macchina + " Kg prima " + String.valueOf(dsp.kg) + " chili " + String.valueOf(chili));
                dsp.kg += chili;
                g.writeError("Levata", "Macchina " + macchina + " Kg dopo " + String.valueOf(dsp.kg) + " chili " + String.valueOf(chili));
                // tipo_kg picks the shift bucket as in update_tempi_metri; chiliTot always
                // receives the weight.
                if (dsp.tipo_kg == 0)
                    datiTur.chili += chili;
                else if (dsp.tipo_kg == 1)
                    datiTur.chiliRil += chili;
                else if (dsp.tipo_kg == 2)
                    datiTur.chiliCamp += chili;
                datiTur.chiliTot += chili;
                // Meters are added from weight only without a counter (coeff 0), because otherwise
                // update_tempi_metri already counts them.
                if (coeff == 0){
                    ric.metri += metri;
                    datiTur.metri += metri;
                }

                String myData = g.get_datetime(System.currentTimeMillis(),true,true);

                // The out column stores sezione+1 because callers pass a zero-based head.
                cmd = "Insert into riep_turni_teste (mac_id,out,rit_data,rit_giorno,tur_id,rit_mt,rit_kg,dsr_id,dsp_id,dsp_sigla,rit_tprd,rit_tfer,rit_trot,rit_nrot,rit_nroc) VALUES "+
                        "("+macchina+","+String.valueOf(sezione+1)+","+g.format_data_ora(myData,true,true)+","+g.format_data_ora(datiTur.giorno,true,false)+",'"+testoSql(datiTur.tur_id)+"',"+String.valueOf(ric.out * metri).replace(",",".")+","+String.valueOf(chili).replace(",",".")+","+String.valueOf(ric.dsr)+","+dsp.dsp+",'"+testoSql(dsp.sigla)+"',0,0,0,0,"+String.valueOf(rocche)+")";

                cmd1 = "UPDATE riep_turni_dsp set rit_mt = rit_mt + " + String.valueOf(metri).replace(",",".") +",rit_kg = rit_kg + "+String.valueOf(chili).replace(",",".")+" WHERE mac_id = "+macchina+" AND rit_giorno = "+g.format_data_ora(datiTur.giorno,true,false)+" AND tur_id = '"+testoSql(datiTur.tur_id)+"' AND dsr_id = "+String.valueOf(ric.dsr)+" AND dsp_id = "+dsp.dsp+" AND dsp_sigla = '"+testoSql(dsp.sigla)+"'";
                g.writeError("Levata",cmd);
                g.writeError("Levata",cmd1);
                g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(),true,true), String.valueOf(76),cmd, cmd1);
                esito = true;
                g.writeError("Levata", "Mac." + macchina + " disp." + g.cod_dsp_fil(dsp.dsp, dsp.sigla) + " kg " + String.valueOf(chili) + " kg tot. " + String.valueOf(dsp.kg) + " index " + String.valueOf(g.indexDsp) + " out " + String.valueOf(sezione) + " sezione " + String.valueOf(sezione) + " rocche " + String.valueOf(rocche));
                updateDatiPezDsp = true;
            }
            else {
                g.writeError("Levata", "Nessuna richiesta aperta");
                esito = true;
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal levata", ex.toString());
            esito = false;
        }
        return esito;
    }

    /**
     * Polls the first Modbus module. With isMoxaN every changed input is a levata of one bobbin on
     * that head, and a second module continues the head numbering. With isMoxa this machine owns
     * input indice*2 for running and indice*2+1 for levata, or just input indice when noMarcia is
     * set. Returns false on any exception.
     */
    public Boolean modBus_filatura() {
        Boolean esito;
        try {
            globals g = globals.getInstance();
            clsModBus mod = modBus.get(0);
            if (mod.read(mod.inputCablati, 0)){
                if (g.isMoxaN) {
                    for (int i = 0; i < mod.inputCablati; i++) {
                        if (mod.inputChange[i]){
                            myLevata(i,1);
                        }
                    }
                    // il secondo modulo prosegue la numerazione delle sezioni del primo
                    clsModBus mod1 = modBus.get(1);
                    if (mod1.read(mod1.inputCablati, mod.inputCablati)){
                        for (int i = 0; i < mod1.inputCablati; i++) {
                            if (mod1.inputChange[i])
                                myLevata(mod.inputCablati + i,1);
                        }
                    }
                }
                else if (g.isMoxa) {
                    if (!noMarcia){
                        if (mod.inputChange[indice*2]){
                            if (mod.input[indice*2] && datiFer.id != g.stato_marcia){
                                datiFer.chiudi_fermata(this,true,0);
                                // On restart from the run input 10 seconds are credited to
                                // production at once.
                                update_tempi_filatura(10);
                            }
                            else if (!mod.input[indice*2] && datiFer.id == g.stato_marcia){
                                datiFer.apri_fermata(STATO_GEN,0,this);
                            }
                        }
                    }

                    // Example: indice 3 with the run input uses inputs 6 and 7; without it the
                    // levata input is 3.
                    int moltip = 1;
                    if (!noMarcia)
                        moltip = 2;

                    if (mod.inputChange[indice*moltip + moltip - 1]){
                        // A levata on this path books every request dispo on its own sezione with
                        // dsp.out bobbins.
                        for (int i = 0; i < ric.lstDspFil.size(); i++) {
                            clsDatiDspFil dsp = ric.lstDspFil.get(i);
                            g.indexDsp = i;
                            levata(dsp.sezione-1, dsp.out);
                        }
                    }
                }
            }

            esito = true;
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal modBus_filatura", ex.toString());
            esito = false;
        }

        return esito;
    }

    /**
     * Finds the dispo whose heads cover testa and books the levata on it. Heads are one-based in
     * the dispo: sezione 5 with out 4 covers heads 5 to 8, so zero-based testa 6 matches. A head
     * outside every range is only logged, and an empty list does nothing.
     */
    public void myLevata(int testa, int rocche){
        try {
            if (ric.lstDspFil.size() != 0) {
                globals g = globals.getInstance();
                Boolean testaOk = false;
                if (ric.lstDspFil.size() > 1) {
                    for (int i = 0; i < ric.lstDspFil.size(); i++) {
                        clsDatiDspFil dsp = ric.lstDspFil.get(i);
                        if (dsp.sezione <= testa + 1 && dsp.sezione + dsp.out - 1 >= testa + 1) {
                            g.indexDsp = i;
                            testaOk = true;
                            break;
                        }
                    }
                }
                else {
                    clsDatiDspFil dsp = ric.lstDspFil.get(0);
                    if (dsp.sezione <= testa + 1 && dsp.sezione + dsp.out - 1 >= testa + 1) {
                        g.indexDsp = 0;
                        testaOk = true;
                    }
                }

                if (testaOk)
                    levata(testa, rocche);
                else
                    globals.getInstance().writeError("Levata", "Mac." + macchina + " no levata testa " + String.valueOf(testa));
            }
        }
        catch (Exception ex) {
            globals.getInstance().writeError("Fatal myLevata", ex.toString());
        }
    }

    /**
     * Reads the recipe from the second line of the status file, the text after its first
     * character, and updates the label when it differs; a line of one character logs no recipe.
     * Errors, including a missing file, are only logged.
     */
    public void leggi_ricetta_linea_6_7() {
        globals g = globals.getInstance();
        String nome = "";
        try {
            nome = Environment.getExternalStorageDirectory().toString() + "/Download/";
            if (macchina.equals("6"))
                nome += "Operatore/";
            nome += "StatoMacchina.txt";
            FileReader fr = new FileReader(nome);
            BufferedReader br = new BufferedReader(fr);

            String line;
            line = br.readLine();
            line = br.readLine();
            if (line != null)
            {
                if (line.length() > 1) {
                    if (!line.substring(1).equals(ricetta)) {
                        ActivityMain.txtRicetta.setText(line.substring(1));
                        ricetta = line;
                    }
                    g.writeError("Ricetta", line.substring(1) );
                }
                else
                    g.writeError("Ricetta","Nessuna" );
            }
            fr.close();
        }
        catch (Exception e) {
            g.writeError("Fatal leggi_ricetta_linea_6_7" + nome,e.toString());
        }
    }

    /**
     * When the global density differs from the piece's, recomputes piece and shift meters as
     * battute / densita / 10 and queues updates of meters and density for the piece's rows.
     */
    public void modifica_densita_pezza() {
        globals g = globals.getInstance();
        try {
            if (datiPez.densita != g.densita){

                datiPez.densita = g.densita;
                datiPez.metri = datiPez.battute / g.densita / 10;
                datiTur.metri = datiTur.battute / g.densita / 10;

                String myData = g.get_datetime(System.currentTimeMillis(), true, true);
                String cmd = "Update riep_turni_telaio set mt_prod=battute*100/"+String.valueOf(g.densita).replace(",",".")+" WHERE pezza_1_inizio = '"+testoSql(datiPez.pezza)+"'";
                String cmd1 = "Update pezze set mt_prod=battute*100/"+String.valueOf(g.densita).replace(",",".")+",dens_prev="+String.valueOf(g.densita).replace(",",".")+",dens_reale="+String.valueOf(g.densita).replace(",",".")+" WHERE pezza = '"+testoSql(datiPez.pezza)+"'";
                g.esegui_query(macchina, myData, String.valueOf(costanti.CMD_DENSTRAMA), cmd,cmd1);
                g.macSel.updateDatiPezDsp = true;
                g.writeError("Densità di trama","Pezza "+datiPez.pezza);
            }
        }
        catch (Exception ex) {
            g.writeError("Fatal modifica_densita_pezza",ex.toString());
        }
    }

    /**
     * Queues, for each open dispo, an update storing g.cavalletto and setting changeCavalletto; an
     * exception stops the loop and is only logged.
     */
    public void setCavalletto() {
        globals g = globals.getInstance();
        try {
            for (int i=0; i < lstDspFin.size(); i++) {
                clsDatiDspFin dsp = lstDspFin.get(i);
                String cmd = "Update disp_macchina set changeCavalletto=1,cavalletto='"+testoSql(g.cavalletto)+"' WHERE macchina = "+macchina+" and dt_inizio = "+g.format_data_ora(dsp.inizio,true,true)+" and dsp_dit = '"+testoSql(dsp.dit)+"' and dsp_rep = '"+testoSql(dsp.rep)+"' and dsp_num = "+dsp.num+" and dsp_prg = "+dsp.prg;
                g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(36),cmd,"");
            }
        }
        catch (Exception ex) {
            g.writeError("Fatal setCavalletto",ex.toString());
        }
    }

    /**
     * Sends a scrap report with weight g.netto. With g.tara "0" no dispo is attached and meters
     * stay 0; otherwise the dispo at g.itemSel gives its keys, and meters are the net weight for
     * unit "KG" or lunghezza * altezza * numero / 10000, for example 200 * 150 * 2 / 10000 = 6.
     */
    public void inviaScarto() {
        globals g = globals.getInstance();
        try {
            float mt = 0;

            if (g.tara.equals("0")) {
                g.rep = "";
                g.num = "0";
                g.prg = "0";
            }
            else {
                clsDatiDspFin dsp = g.lstDspFinScarto.get(g.itemSel);
                g.rep = dsp.rep;
                g.num = dsp.num;
                g.prg = dsp.prg;
                if (dsp.um.equals("KG"))
                    mt = g.netto;
                else
                    mt = dsp.lunghezza * dsp.altezza * dsp.numero / 10000;
                // In the dispo branch the colour flag and note are reset before the command is
                // built, so that branch always sends coloreBianco 0 and an empty note.
                g.coloreBianco = false;
                g.noteScarto = "";
            }
            String cmd = "Update postazioni_macchine set inviaScarto=1,chili="+String.valueOf(g.netto).replace(",",".")+
                    ",metri="+String.valueOf(mt).replace(",",".")+
                    ",rep='"+testoSql(g.rep)+"'"+
                    ",num="+g.num+
                    ",prg="+g.prg+
                    ",coloreBianco="+(g.coloreBianco ? "1" : "0")+
                    ",note='"+g.noteScarto.replace("'","''")+"'"+
                    " WHERE macchina="+macchina;
                    g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(36),cmd,"");
            g.writeError("Mac."+macchina,"Scarto kg "+String.valueOf(g.netto)+" mt "+String.valueOf(mt)+" dsp "+g.rep+g.num+g.prg);
        }
        catch (Exception ex) {
            g.writeError("Fatal inviaScarto",ex.toString());
        }
    }

    /**
     * Doubles single quotes for use inside SQL string literals; null stays null, which string
     * concatenation writes as the text null.
     */
    private static String testoSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }
}
