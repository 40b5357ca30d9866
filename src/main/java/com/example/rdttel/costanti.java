/*
 * Holds the numeric and string codes shared across the com.example.rdttel package. The CMD_
 * command codes are public, so code outside the package can read them. The function, message,
 * button, emulator, offset and utility codes are package-private, so only classes in
 * com.example.rdttel can see them. Most fields are static final primitives or String literals, so
 * javac copies their values into every class that reads them; after changing one, every reader
 * must be recompiled or it keeps the old value. Many codes share a number within a group and
 * across groups, so a number alone does not identify one constant.
 */
package com.example.rdttel;

public class costanti {
    public static final int CMD_SINCRONIZZA_DATA_ORA = 0;
    /**
     * Master-data commands run from 1 to 11 and CMD_ANAG_ULTIMO_CMD is 20; no constant in this
     * class takes 12 to 19.
     */
    public static final int CMD_ANAG_PARAMETRI = 1, CMD_ANAG_TELAIO = 2, CMD_ANAG_TURNI = 3, CMD_ANAG_ADDETTI = 4,
     CMD_ANAG_GIORNI_PARTICOLARI = 5, CMD_ANAG_CAU_FER =6 , CMD_ANAG_SOT_FER = 7, CMD_ANAG_CAU_INT = 8, CMD_ANAG_SOT_INT = 9,
             CMD_ANAG_INPROD = 10, CMD_ANAG_PEZZE = 11, CMD_ANAG_ULTIMO_CMD = 20 ;
    /**
     * The values on this declaration are not in order: CMD_PROPAGA_ADDETTO (998) and
     * CMD_ANAGRAFICHE (999) sit far above the 21 to 46 production codes listed with them.
     */
    public static final int CMD_DIF_CANCELLA = 45, CMD_DIF_MODIFICA = 46,
     CMD_PROPAGA_ADDETTO = 998, CMD_ANAGRAFICHE = 999,
    CMD_INIZ_FER = 21, CMD_FINE_FER = 22, CMD_INIZ_TUR = 23, CMD_FINE_TUR = 24 ,
    CMD_INIZ_INT = 25, CMD_FINE_INT = 26, CMD_CHNG_FER = 27, CMD_CHNG_ADD_TUR = 28,
    CMD_FINE_PEZ_TEL = 32, CMD_PART_TRA = 33, CMD_INIZIO_ATTREZZ = 34, CMD_FINE_ATTREZZ = 35, CMD_DENSTRAMA = 36, CMD_FINE_DIF = 44;
    /**
     * Most start/end pairs differ by one, for example 31 here and CMD_FINE_PEZ_TEL 32 above, 43
     * here and CMD_FINE_DIF 44 above, or 41 and 42 on this line.
     */
    public static final int CMD_INIZ_PEZ_TEL = 31, CMD_INIZ_DIF = 43, CMD_INIZ_PEZ_SPE = 41, CMD_FINE_PEZ_SPE = 42;
    public static final int CMD_INIZ_TUR_SPE = 47, CMD_FINE_TUR_SPE = 48;
    /**
     * Each pair is two consecutive codes, 54/55 and 56/57, with the second name ending in 1.
     */
    public static final int CMD_MODIF_TITOLO = 54, CMD_MODIF_TITOLO1 = 55;
    public static final int CMD_MODIF_TESTE = 56, CMD_MODIF_TESTE1 = 57;
    /**
     * Codes 59 to 63 are consecutive, and each follow-up code ending in 1 is one above its base
     * name.
     */
    public static final int CMD_PRODUZ_VALIDA = 59, CMD_LEVATA = 60, CMD_LEVATA1 = 61, CMD_PESOROCCA = 62, CMD_PESOROCCA1 =63;
    public static final int CMD_INIZ_RIC_FIL = 50, CMD_FINE_RIC_FIL = 51;
    public static final int CMD_INIZ_DSP_FIL = 52, CMD_FINE_DSP_FIL = 53, CMD_FINE_DSP_FIL1 = 58;
    public static final int CMD_INIZ_DSP_FIN = 70, CMD_FINE_DSP_FIN = 71, CMD_INIZ_PEZ_FIN = 72, CMD_INIZ_CAR_FIN = 73, CMD_FINE_CAR_FIN = 74;
    public static final int CMD_TARA = 75, CMD_PESO = 76;
    /**
     * The suspension pair is 67 and 68, and the group start and new-phase codes take 65 and 66
     * just below it.
     */
    public static final int CMD_INIZ_SOSP = 67, CMD_FINE_SOSP = 68, CMD_INIZ_GRP_PRE = 65, CMD_NUOVA_FASE = 66;
    // da 70 a 80 comandi di produzione finissaggio
    // PC-Server
    public static final int CMD_SERVER_INIZIO = 91, CMD_SOSPENDI_SUBBIO = 91; //0x5B utilizzo a seconda di ciò che serve
    /**
     * CMD_SERVER_INIZIO and CMD_SOSPENDI_SUBBIO are both 91, and this 94 equals
     * CMD_PROPAGA_CAMBIO_ADD; because Java rejects duplicate case labels, a switch on these codes
     * can list 91 and 94 only once each.
     */
    public static final int CMD_SERVER_FINE = 94;
    public static final int CMD_CANCELLA_SUBBIO = 92;
    public static final int CMD_PROPAGA_INIZ_TUR = 93; // propaga a tutti i client inizio turno
    public static final int CMD_PROPAGA_CAMBIO_ADD = 94; //propaga a tutti i client cambio addetto
    public static final int CMD_ANAGRAFICA_OK = 95;

    /**
     * These are package-private, unlike the CMD_ fields, and HELP_FIL has the same value, 215, as
     * MSG_HELP_MT_PD further down.
     */
    static final int HELP = 180, HELP_FIL = 215, HELP_TEL = 186;
    //comandi per le risposte del server
    public static final int CMD_SERVEROK = 99;
    /**
     * CMD_SEGNALAZIONE and CMD_SERVEROK are both 99, so a reply carrying 99 matches both names;
     * CMD_RIPETI (98) and CMD_NUMERO_2 (100) sit on either side of it.
     */
    public static final int CMD_NUMERO_2 = 100, CMD_RIPETI = 98, CMD_SEGNALAZIONE = 99;
    /**
     * Four consecutive codes from 200 to 203; 201 and 202 are reused by FNZ_TROVA_DSP and
     * FNZ_SEL_DSP_FIL, so a code's group must be known before its number is read.
     */
    static final int SEGNALAZ_ERR = 200, SEGNALAZ_LOG = 201, SEGNALAZ_INIZ_TUR = 202, SEGNALAZ_FINE_TUR = 203;

    static final String PW_USCITA = "7162";
    static final int CAUSALE_FINE_TURNO = 49;
    /**
     * Function codes restart from small values for each kind of screen, so names share numbers:
     * FNZ_FERMATA and FNZ_INIZIO_PEZZA are both 1, and 4, 5, 6, 7 and 8 are each taken by several
     * names below.
     */
    static final int FNZ_TURNO = 0, FNZ_FERMATA = 1, FNZ_INIZIO_PEZZA = 1 ;
    static final int FNZ_INIZIO_INTERVENTO = 2, FNZ_FINE_PEZZA_SPE = 2;
    /**
     * FNZ codes 810 to 821 form an unbroken run spread over several lines, with each value used
     * once: 810 FNZ_FINE_SUBBIO, 811 and 812 further down, 813 to 817 here and on the next line,
     * 818 to 820 with the split codes, and 821 FNZ_DENSITATRAMA1.
     */
    static final int FNZ_FINE_INTERVENTO= 3, FNZ_PEZZE_CAMBIO_PEZZA = 813, FNZ_PEZZE_CAMBIO_PEZZA2 = 814;
    static final int FNZ_PEZZE_INIZIO_SUBBIO = 815, FNZ_PEZZE_INIZIO_SUBBIO2 = 816 , FNZ_FINE_PEZZA2 = 817 ;
    /**
     * FNZ_DIF_FINE has the same value, 3, as FNZ_FINE_INTERVENTO on the line above.
     */
    static final int FNZ_DIF_FINE = 3, FNZ_DIF_CAU_MOD = 115;
    static final int FNZ_RISTAMPA_CARTELLINO = 98;
    static final int FNZ_INIZIO_SUBBIO = 4;
    static final int FNZ_INIZIO_DSP_FIL = 4, FNZ_INIZIO_DSP_FIN = 4;
    static final int FNZ_INIZIO_GRUPPO = 4;
    /**
     * The function codes FNZ_DIF_CANCELLA (4) and FNZ_DIF_MODIFICA (5) are not the command codes
     * CMD_DIF_CANCELLA (45) and CMD_DIF_MODIFICA (46); a function code and a command code with the
     * same suffix carry different numbers.
     */
    static final int FNZ_DIF_CANCELLA = 4, FNZ_DIF_MODIFICA = 5, FNZ_FIN_ALTERNATIVE = 245;
    static final int FNZ_CAMBIO_PEZZA = 5, FNZ_CAMBIO_TESTE = 6, FNZ_SDOPPIAMENTO2 = 818, FNZ_SDOPPIAMENTO_MT = 819, FNZ_SDOPPIAMENTO_MT1 = 820;
    static final int FNZ_FINE_DSP_FIL = 5, FNZ_FINE_DSP_FIN = 5;
    /**
     * Codes 301 to 308 go to one name each, across this line and the next.
     */
    static final int  FNZ_PREP_INIZIO_GRUPPO = 301, FNZ_PREP_SUBBI_IN_PROD = 302 , FNZ_PREP_NUOVA_FASE = 303;
    static final int FNZ_PREP_INIZIO_SOSP = 304, FNZ_PREP_FINE_SOSP = 305, FNZ_PREP_FINE_GRUPPO= 306 , FNZ_PREP_SUBBI_DA_ORDIRE = 307 ,
            FNZ_PREP_NUOVO_SUBBIO = 308;
    static final int FNZ_SUBBIO_PEZZE = 811 , FNZ_SUBBI_INIZIO_SUBBIO = 812;
    //da 70 a 80 comandi di produzione finissaggio
    static final int FNZ_LAV_NON_PREV = 6, FNZ_PEZZA_IN_PROD = 6, FNZ_NUOVA_FASE = 5, FNZ_LAV_NON_PREV_DOMANDA =73, FNZ_CAVALLETTO = 72,
            FNZ_SCARTO2 = 70, FNZ_SCARTO1 = 71, FNZ_SCARTO = 13, FNZ_NOPRNTPLCLIENTE1 = 76, FNZ_PACKINGLIST1 = 78;
    /**
     * The value 8 appears three times on this declaration, and FNZ_PER_MAIANO also reuses 5.
     */
    static final int FNZ_FINE_GRUPPO = 6, FNZ_GRUPPI_SOSPESI = 8, FNZ_PRODUZ_VALIDA = 8, FNZ_LEVATA= 9,  FNZ_PER_MAIANO = 5,
            FNZ_RISTAMPA_CARTELLINO_MAIANO = 8, FNZ_PESO_MAIANO = 7, FNZ_TARA1 = 77 ;
    /**
     * FNZ_SDOPPIAMENTO (22) and FNZ_SDOPP_PEZZA (406) carry unrelated numbers; 406 and 407 fall
     * inside the 401 to 409 block completed by the GET_ and list codes.
     */
    static final int FNZ_SDOPPIAMENTO = 22, FNZ_PESOROCCA = 10, FNZ_SDOPP_PEZZA = 406, FNZ_SDOPP_PEZZA1 = 407, FNZ_PESO1 = 96;
    static final int FNZ_INIZIO_SOSP = 7, FNZ_MODIFICA_TITOLO = 7, FNZ_FINE_PEZZA = 7;
    static final int FNZ_FERMATA_MOD = 80, FNZ_FERMATA_MOD1 = 81, FNZ_FERMATE_TURNO = 79, FNZ_CONTROLLI = 9, FNZ_COLLI = 84;
    /**
     * FNZ_NUOVO_SUBBIO shares 9 with FNZ_LEVATA and FNZ_CONTROLLI.
     */
    static final int FNZ_NUOVO_SUBBIO =  9, FNZ_PACKINGLIST = 10,  FNZ_NOPRNTCOLLO = 11, FNZ_NOPRNTCOLLO1 = 75, FNZ_SPOSTA_FINE_TURNO= 99;
    static final int FNZ_NOPRNTPLCLIENTE = 12;
    static final int FNZ_PARTITE_TRAMA = 20, FNZ_TIRELLA = 21, FNZ_DENSITATRAMA  = 23, FNZ_RISTAMPA_CARTELLINO1 = 74, FNZ_DIFETTO_FIN = 97, FNZ_DSP_NUM_NON_PREV = 108,
            FNZ_DENSITATRAMA1 = 821, FNZ_FINE_SUBBIO = 810;
    /**
     * With 92, 93 and 95 to 99 on nearby lines, each FNZ code from 92 to 99 is used once.
     */
    static final int FNZ_TARA = 94;
    static final int  FNZ_FINE_DSP_FIN0 = 92, FNZ_FINE_DSP_FIN1 = 93;
    //da 82 a 90 comandi di produzione finissaggio
    static final int FNZ_CONTROLLI_MOD = 82, FNZ_CONTROLLI_MOD1 = 83, FNZ_COLLI_MOD = 85, FNZ_COLLI_MOD1 = 86, FNZ_COLLI_MOD2 = 87,
            FNZ_CONTROLLI1 = 88, FNZ_CONTROLLI2 = 89, FNZ_LAVORAZ_FIN = 90, FNZ_PESO = 95;
    //comandi per il server
    static final int FNZ_ADD_INT = 100, FNZ_CAU_INT = 101, FNZ_SOT_INT = 102, FNZ_DSP_NUM = 103, FNZ_VIS_CAR = 104, FNZ_VIS_CARRELLO = 8888,
            FNZ_FIN_INT =105, FNZ_S_N_TIR = 106;
    /**
     * 107 continues the 100 to 106 server codes and FNZ_DSP_NUM_NON_PREV ends the run at 108;
     * FNZ_VIS_CARRELLO, at 8888, stands far outside it.
     */
    static final int FNZ_FILE_LOG = 107;
    static final int FNZ_LISTA_DSP_FIN = 408 , FNZ_LISTA_DSP_FIN_SCARTO = 409 ;
    static final int SET_PEZ_SDP = 198, GET_PEZ_SDP = 199, VERSIONE_SW = 197;
    /**
     * These five codes, FNZ_SDOPP_PEZZA (406 and 407) and the two list codes (408 and 409) give
     * one name to each number from 401 to 409.
     */
    static final int GET_COLLI = 401, GET_CONTROLLI = 402, GET_FERMATE_TURNO = 403, GET_COLLO_MIN_MAX= 404, GET_TURNO_APERTO = 405;
    /**
     * These lookup codes use 201, 202 and 204 to 208, and FNZ_LEGGI_PLC_METRI takes 209 further
     * down.
     */
    static final int FNZ_TROVA_DSP = 201, FNZ_SEL_DSP_FIL = 202, FNZ_SEL_DSP_FIN = 204, KG_FINE_DSP_FIL = 205, FNZ_TROVA_PEZZE_DSP = 206, FNZ_TROVA_DSP_SCARTO = 208,
            FNZ_MENO_PER_OLMETEX = 2, FNZ_MENO_PER_CERVO = 0, FNZ_TROVA_DSP_NON_PREV =  207;
    //comandi per le macchine
    static final int FNZ_MACCHINE = 180, FNZ_MAC_TESSITURA = 181, FNZ_MAC_FINISSAGGIO = 182, FNZ_MAC_PREPARAZIONE = 183;
    // comandi wett web solo telaio
    static final int FNZ_PW_TURNO = 170, FNZ_PW_INIZ_INT = 171, FNZ_PW_FINE_INT = 172;
    static final int NR_EMULATORE_TEL = 5;
    static final int NR_EMULATORE_FIN = 2;
    static final int NR_EMULATORE_FIL = 5;
    static final int NR_EMULATORE_SPE = 3;
    static final int NR_EMULATORE_PRE = 3;
    /**
     * Counts are plain literals. TEL, FIN, FIL and PRE have emulator, function and utility counts;
     * SPE has only emulator and function counts; PS has only a function count; COMUNI has only a
     * utility count.
     */
    static final int NR_FUNZIONI_TEL = 8;
    static final int NR_FUNZIONI_SPE = 6;
    static final int NR_FUNZIONI_FIL = 11;
    static final int NR_FUNZIONI_FIN = 9;
    static final int NR_FUNZIONI_PRE = 10;
    static final int NR_FUNZIONI_PS = 4;
    static final int NR_UTILITA_TEL = 10;
    static final int NR_UTILITA_FIN = 6;
    static final int NR_UTILITA_FIL = 5;
    static final int NR_UTILITA_PRE = 6;
    static final int NR_UTILITA_COMUNI = 5;
    /**
     * UTI codes run from 10 (UTI_USCITA) to 18, and 15 is shared by UTI_TURNO_SPOSTA_FINE,
     * UTI_PEZZA_IN_PROD and UTI_SCHED_PRE.
     */
    static final int UTI_PARAMETRI = 11;
    static final int UTI_FILECONFIG = 13;
    static final int UTI_USCITA = 10;
    static final int UTI_TURNO_SPOSTA_FINE = 15;
    static final int UTI_PEZZA_IN_PROD = 15;
    static final int UTI_SCHED_PRE = 15;
    static final int UTI_PEZZE_SCHED = 16;
    static final int UTI_SUBBI_SCHED = 17;
    static final int UTI_DOWNLOAD_PEZZE = 18;
    static final int UTI_FILELOG = 14;
    static final int UTI_TEXINP = 12;
    /**
     * OFFSET_FUNZIONI_PS and OFFSET_EMULATORE are both 20, while OFFSET_FUNZIONI is 0 and
     * OFFSET_UTILITA is 10.
     */
    static final int OFFSET_FUNZIONI = 0;
    static final int OFFSET_FUNZIONI_PS = 20;
    static final int OFFSET_UTILITA = 10;
    static final int OFFSET_EMULATORE = 20;
    /**
     * The emulator start is 60 for both TEL and FIN, while FIL uses 231, SPE 120 and PRE 257; SPE
     * has only emulator and function starts.
     */
    static final int START_MSG_EMULATORE_TEL= 60;
    static final int START_MSG_FUNZIONI_TEL = 0;
    static final int START_MSG_UTILITA_TEL = 15;
    static final int START_MSG_EMULATORE_FIN = 60;
    static final int START_MSG_FUNZIONI_FIN = 140;
    static final int START_MSG_UTILITA_FIN = 282;
    static final int START_MSG_EMULATORE_FIL = 231;
    static final int START_MSG_FUNZIONI_FIL = 220;
    static final int START_MSG_UTILITA_FIL = 210;

    static final int START_MSG_EMULATORE_SPE = 120;
    static final int START_MSG_FUNZIONI_SPE = 100;

    static final int START_MSG_FUNZIONI_PRE = 270;
    static final int START_MSG_UTILITA_PRE = 264;
    static final int START_MSG_EMULATORE_PRE = 257;

    /**
     * Every EMU set starts at 20, so every marcia value is 20, but later states differ by set: 21
     * is a stop for FIN, FIL and PRE and also EMU_MARCIA_NON_CONTROLLATA and EMU_FER_MAN, and 22
     * is EMU_FERMO, EMU_FER_ORD, EMU_ROTTURA_PRE and EMU_LEVATA.
     */
    static final int EMU_MARCIA_FIN = 20;
    static final int EMU_FERMO_FIN = 21;
    static final int EMU_MARCIA_FIL = 20;
    static final int EMU_FERMO_FIL = 21;
    static final int EMU_MARCIA_CONTROLLATA = 20;
    static final int EMU_MARCIA_NON_CONTROLLATA = 21;
    static final int EMU_FERMO = 22;
    static final int EMU_MARCIA = 20;
    static final int EMU_FER_MAN = 21;
    static final int EMU_FER_ORD = 22;
    static final int EMU_FER_TRA = 23;
    static final int EMU_FER_TRA_AUS = 24;
    static final int EMU_MARCIA_PRE = 20;
    static final int EMU_FERMO_PRE = 21;
    static final int EMU_ROTTURA_PRE = 22;
    static final int EMU_LEVATA = 22;
    static final int EMU_ROTT_ING = 23;
    static final int EMU_ROTT_USC = 24;

    /**
     * Button ids 1001 to 1010 are consecutive and distinct, and lie above every MSG and CMD value
     * in this class.
     */
    static final int BTN_MACCHINA = 1001;
    static final int BTN_LINGUA = 1002;
    static final int BTN_FUNZIONI = 1003;
    static final int BTN_HELP = 1004;
    static final int BTN_UTILITA = 1005;
    static final int BTN_EMULATORE = 1006;
    static final int BTN_DIFETTO = 1007;
    static final int BTN_USCITA = 1008;
    static final int BTN_MT_DSP_FIN = 1009;
    static final int BTN_MAIANO = 1010;
    static final String FILE_PREFIX_LOG = "Rdt";
    static final int  MSG_INIZIO_TUR = 32, MSG_TUR_NON_APERTO = 31, MSG_INIZ_INT = 34, MSG_INIZIO_DISP = 144;
    static final int  MSG_FINE_TUR = 33, MSG_NO_PEZZE_SCHED = 30, MSG_CLASSIFICA = 29;
    static final int MSG_PEZZA_IN_PROD = 15, MSG_PEZZE_SCHED = 16, MSG_PT = 28, MSG_CHIUSURA = 27;
    static final int MSG_DIFETTO = 85, MSG_NO_PEZZA_IN_ANAL = 86, MSG_INGRESSI = 87, MSG_CONTATORI = 88;
    /**
     * MSG_LINGUA_START and MSG_LINGUA_END span 90 to 91, two ids, which matches NR_LINGUE.
     */
    static final int MSG_ENCODER =89, MSG_LINGUA_START = 90, MSG_LINGUA_END = 91;
    static final int MSG_CONTIGIRO = 98 , MSG_MMGIRO = 99, MSG_MAC_LEN = 97, MSG_DEL = 104;
    static final int MSG_RIROCCATRICE = 295, MSG_RITORCITOIO = 296, MSG_CAR_SENZA_DSP = 157, MSG_CAR_NON_ESISTE = 158 ;
    static final int MSG_DISPO_IN_LAV = 159, MSG_LOG_CANCELLATO = 160, MSG_FASE_ERRATA = 255;
    static final int    MSG_INIZIO_FINE_TURNO= 0, MSG_CAUSALE_FERMATA = 1, MSG_USCITA = 10, MSG_INIZIO_PEZZA = 46, MSG_FINE_PEZZA = 102;
    static final int MSG_LISTA_MAC = 129, MSG_ARTCOL = 130, MSG_LAVORAZIONE = 131;
    static final int MSG_DISPOSIZIONE = 132, MSG_A_FINE_TURNO = 133, MSG_CAR_USC =134, MSG_ERR_CAR_USC = 135 ;
    static final int MSG_RIGO = 136, MSG_DSP =  137, MSG_RILAVORAZIONE = 138, MSG_NESSUN_DATO = 139, MSG_LAV_NON_PREV = 146, MSG_LAV_SALDATA = 153 ;
    static final int MSG_DSP_NON_ESISTE = 152, MSG_DSP_SALDATA = 151, MSG_NUOVO_SUBBIO = 279;
    static final int MSG_PEZZA_NON_TROVATA = 150, MSG_NESSUNA_LAV = 154, MSG_NESSUNA_PEZ = 155, MSG_NESSUN_CAR = 156;
    static final int MSG_NESSUN_COLLO = 164, MSG_DSP_NON_SALDATA = 165, MSG_NO_MACCHINE = 161, MSG_PEZZE_MULTIPLE = 171;
    static final int MSG_TCPIPSERVER = 162, MSG_SUB = 48, MSG_VAR =  47, MSG_INIZIO_GRUPPO = 274;
    static final int MSG_OK =  52, MSG_ESCI =  53, MSG_CONFERMI =  50, MSG_ANNULLATA =  292, MSG_PASSWORD = 119;
    static final int MSG_TRAMA = 57, MSG_TRAME = 54, MSG_STESSO_ARTVAR = 55, MSG_FILI_DM =  56, MSG_FILI =  96, MSG_CAVALLETTO = 95;
    static final int MSG_MT =  49, MSG_FNZ_NON_ABILITATA =  59, MSG_TRAMA_AUS = 64, MSG_COD_SDOPP =  58, MSG_DENS =  45;
    static final int MSG_USB_ERROR =  66, MSG_NO_CONN =  65, MSG_EMULATORE =  43, MSG_UTILITA =  42, MSG_FUNZIONI =  41;
    static final int MSG_ART =  40, MSG_NO_PEZZA_IN_PROD =  39, MSG_SUBBIO_IN_PROD =  38, MSG_INT_APERTI =  37, MSG_VEL =  36;
    static final int MSG_TELAIO =  75, MSG_SUBBIO =  71, MSG_VARIANTE = 73, MSG_FERMATE =  79, MSG_TURNO =  76, MSG_MACCHINA =  110;
    static final int MSG_PEZZA =  70, MSG_ALTRI_DIF =  108, MSG_MODIFICA_DIF =  105, MSG_DIFETTI =  69, MSG_METRI =  74, MSG_RESE =  78;
    static final int MSG_ADDETTO_NON_TROVATO =  305, MSG_ADDETTO =  77, MSG_INIZIO_PREVISTO =  68, MSG_KO =  67, MSG_FERMATA_MOD = 285 ;
    static final int MSG_ERR_BARCODE = 109, MSG_ATTESA_CONFIG = 84, MSG_CANCELLATO =  80, MSG_COLLO = 244 ;
    static final int MSG_SOSPESO = 81, MSG_SOSP_SUBBIO =  83, MSG_CANCELLAZIONE =  82, MSG_ARTICOLO =  72 , MSG_COLLO_MODIFICA = 286 ;
    static final int MSG_FINE_INT =  35, MSG_FINE = 115, MSG_CONTROLLO_MOD = 284;
    static final int MSG_NO_DSP_IN_LAV =  128, MSG_PESO = 246, MSG_PW_ERRATA =  166, MSG_CONFIG_DATA =  163, MSG_MODIF_TITOLO = 227, MSG_A = 204  ;
    static final int MSG_NO_DIFETTO =  127, MSG_DIF_APERTO =  126, MSG_NO_DIF_APERTI =  125, MSG_PEZZA_IN_ANAL =  124, MSG_RISTAMPA_CARTELLINO = 247;
    static final int MSG_NO_PEZZE_ANAL =  123,MSG_MT_X_SDOPP =  170 , MSG_ATTENDERE =  117, MSG_BILANCIA = 287;
    static final int MSG_ERRATA =  118, MSG_DA = 203, MSG_HELP_MT_PD = 215 ;
    static final int MSG_CHECKLAVPRIMA = 178, MSG_SEGNALI = 176, MSG_BATTUTE_MARCIA =  175, MSG_MIN_NON_COD =  174;
    static final int MSG_MIN_PER_DICH =  173, MSG_MIN_INVIO_DATI =  172, MSG_PERC_METRI_SUP =  169, MSG_NO =  168;
    static final int MSG_SI =  167;
    static final int MSG_ATTENZIONE =  111, MSG_PEZZE_DA_TESSERE = 112, MSG_NO_INT_APERTO =  116, MSG_MARCIA =  60, MSG_DOWN =  24, MSG_UP =  25;
    static final int MSG_STOP_MANUALE =  61, MSG_FINE_MANUALE =  26, MSG_NON_DA_LAV = 205, MSG_SUBBI_DA_ORDIRE = 281;
    static final int MSG_IO_POSITION = 210, MSG_CAMBIOPARTITA = 240;
    static final int MSG_INT_APERTO =  113, MSG_INIZIO =  114, MSG_CONTROLLI = 283;
    static final int MSG_INIZIO_SUBBIO =  4, MSG_SDOPPIAMENTO_PEZZA =  22, MSG_FINE_SUBBIO = 177,
            MSG_SEZFRAZ =  290, MSG_NO_GRP_IN_PROD =  256, MSG_TIRELLA =  21, MSG_PEZZE = 44;
    static final int MSG_COLORE = 200, MSG_NO_SUBBI_DA_ORDIRE = 280, MSG_CHILI = 201, MSG_TITOLO = 202  ;
    static final int MSG_HELP_STOP_FIL = 218;
    static final int MSG_MULTIDISPO = 239, MSG_NO_MULTIDISPO = 291, SPE_DEC_METRI = 2, MSG_FATT_PROD = 241, MSG_CAMPION_OFF = 242;
    static final int MSG_CAMBIA_METRI = 243;
    static final int MSG_POSTAZIONE = 288, MSG_GRUPPO = 289, MSG_TARA = 245, MSG_SEC_LEV = 237, MSG_SEC_FTL = 238;
    static final int MSG_COEFF = 236, MSG_HELP_KG_PD = 217;
    //messaggi ad uso delle funzioni comuni
    static final int MSG_METRI_SDOPPIAMENTO = 51;
    static final int MSG_DSP_IN_TRANSITO = 208, MSG_LASTRE = 211, MSG_NETTO = 212, MSG_LORDO = 213, MSG_COLLI = 214, MSG_HELP_STOP_TEL = 189;
    static final int MSG_TESTE = 206, MSG_TEST_TUTTI = 209, MSG_TESTE_FINITE = 219, MSG_TESTE_SOVRAPPOSTE = 297;
    static final int MSG_RESAINDCOM = 190, MSG_RESA = 191;
    static final int MSG_SCHEDA = 298, MSG_LEVATA_UNICA = 299;
    /**
     * This uses 113, the same number as MSG_INT_APERTO, under a different prefix.
     */
    static final int FNS_DIF_FINE_OK = 113;
    static final int PROG_LAV_DISPO_R = 100, PROG_LAV_DISPO_R_INCR = 10;
    /**
     * 9000 lies above every other code here except FNZ_VIS_CARRELLO (8888 is lower), so it is the
     * largest numeric value in the class.
     */
    static final int PRIMA_LAV_NON_PREV = 9000;
    /**
     * Four display-barcode lengths from 11 to 14 characters are defined under separate names,
     * while causal and operator barcodes have one length each, 3 and 6.
     */
    static final int LEN_BARCODE_DSP = 12, LEN_BARCODE_DSP1 = 13, LEN_BARCODE_DSP2 = 11, LEN_BARCODE_DSP3 = 14, LEN_BARCODE_CAU = 3, LEN_BARCODE_ADD = 6;
    static final int MSG_SCARTO = 252;
    static final int MSG_GRP_IN_PROD = 260, MSG_GRP_NON_SOSP = 261, MSG_GRP_SOSP = 262, MSG_FINE_SOSP = 263, MSG_NO_GRP_SOSP = 253;
    static final int MSG_SUBBI_IN_PROD = 269, MSG_NO_GRP_SCHED = 254;
    static final int MSG_FASI_DA_FARE = 265, MSG_GRP_NON_ESISTE = 266;
    static final int MSG_GRP_SALDATO = 267, MSG_SUBBI = 268;
    static final int MSG_FINE_GRUPPO = 276, MSG_NR_ROCCHE = 293, MSG_NR_TESTA_INIZIALE = 294;
    // messaggi per tintoria e preparazioni
    static final int MSG_STAMPA_CARTELLINO = 303,  MSG_NUOVA_PEZZA = 304, MSG_FASE = 306, MSG_DAPRODUZIONE = 307, MSG_GENERICO = 308;
     static final int MSG_PARTITA = 300, MSG_NR_TESTE = 301  ;
    static final int MSG_LEVATA_RITORCITOIO = 229, MSG_ROTT_ING = 234,  MSG_ROTT_USC = 235, MSG_GRROCCA = 230, MSG_LEVATA = 233;
    static final int MSG_ORDITO = 179, MSG_CAMPIONATURA = 207;

    //Moxa costanti..
    static final int READ_MODBUS = 501, OPEN_MODBUS = 500;
    /**
     * 10000 ms gives a 10-second period between reads.
     */
    static final int msTmrMoxa = 10000; // ogni quanti ms viene fatta la lettura
    final static int FNZ_LEGGI_PLC_METRI = 209;
    /**
     * Both prefixes read the same system property, rdttel.rete, so one -Drdttel.rete setting
     * replaces both defaults at once. Because they come from a method call, they are not
     * compile-time constants: each is read once when this class is initialised, and later changes
     * to the property are not seen.
     */
    static final String IP_MOXA_OLMETEX = System.getProperty("rdttel.rete", "192.168.100.");
    static final String IP_BILANCIA_MAIANO = System.getProperty("rdttel.rete", "10.11.45.");

    static final int ADDETTO_VUOTO = 0;
    static final int metriPerClassifica = 100;
    /**
     * Red, green and blue components are all 200, which gives a light grey.
     */
    static final int sfondo_R = 200, sfondo_G = 200, sfondo_B = 200;
    /**
     * Written as casts of double literals, they equal 3.0f, 3.0f and 5.0f.
     */
    static final float dimMsgDialog = (float) 3.0, dimTitleDialog = (float) 3.0, dimBtnDialog = (float) 5.0;
    /**
     * Declared as Boolean objects rather than boolean, so this flag and the flags further down are
     * not compile-time constants and are not inlined into the classes that read them.
     */
    static final Boolean Linea7Maiano = false;

    /**
     * Defect choices are Strings rather than ints, so they compare with equals; DIF_NESSUNO is the
     * text "-1", not the number.
     */
    static final String DIF_ALTRO = "3";
    static final String DIF_ABBUONO = "2";
    static final String DIF_NESSUNO = "-1";

    static final String PATH_SCREENSHOT = "/mnt/sdcard/Pictures/Screenshots";
    static final String NOME_FILE_MACCHINE = "TexMonMacchine.txt";

    static final Boolean EmulatoreMacchina = false; // da tenere a false in versione
    static final Boolean Emulatore = false;  // da tenere a false in versione
    static final Boolean SdCard = false;
    static final int NR_LINGUE = 2;
    static final int BAR_WIDTH = 40;
    /**
     * The first of these two causals is a String and the second an int, so comparing one with the
     * other needs a conversion.
     */
    static final String MAIANO_CAU_SFILACCIATO = "105";
    static final int MAIANO_CAU_ALTRI_DIFETTI = 102;

            }
