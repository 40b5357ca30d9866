/*
 * Holds the terminal's working parameters: send and wait intervals in minutes, second thresholds,
 * flags and a customer code. Four constructors each fill a different subset of fields. Fields a
 * constructor does not touch keep their defaults: false for Boolean fields with an initializer,
 * null for the other Boolean fields, and 0 for ints. Two constructors also log the values they
 * received through the globals singleton.
 */
package com.example.rdttel;

public class clsParametri {

    /**
     * Customer codes. cliUNK (-1) marks an unrecognised customer; passed as the cliente argument,
     * it asks the last constructor to work the code out from the abbreviation instead.
     */
    static final int cliMAI=1;
    static final int cliOLM=2;
    static final int cliCER=3;
    static final int cliUNK=-1;

    public Boolean fermaWiFi=false;
    public Boolean avviaWiFi=false;


    public int minutiInvioDati;
    public int minutiAttesa;
    public Boolean DomandaDoppia=false;
    public Boolean turno3primo=false;
    public int metriSdopp;
    public Boolean pezzeMultiple;
    public int secLev;
    public int secFtl;
    public int secFer;
    public int minutiNCod;
    public Boolean tirelle;
    public Boolean noFnzPezza;
    public int cliente;
    public int lavNonPrev;
    public int percMetriSup;



    public clsParametri(int minutiInvioDati, int minutiAttesa){
        this.minutiInvioDati=minutiInvioDati;
        this.minutiAttesa=minutiAttesa;
    }

    public clsParametri(int secFtl, int minutiInvioDati, int minutiAttesa, int secFer, int secLev){
        this.minutiInvioDati=minutiInvioDati;
        this.minutiAttesa=minutiAttesa;
        this.secFtl=secFtl;
        this.secFer=secFer;
        this.secLev=secLev;
        globals.getInstance().writeLog("Parametri","Invio dati min. " + String.valueOf(minutiInvioDati)
                +"; Dichiarazione min. " + String.valueOf(minutiAttesa)
                +"; SecFtl " + String.valueOf(secFtl)
                +"; SecFer " + String.valueOf(secFer)
                + "; SecLev " + String.valueOf(secLev));

    }

    /**
     * Each int flag becomes true for any nonzero value (2 gives true, 0 gives false).
     * DomandaDoppia turns true only when globals' connection string contains "NK"; otherwise it
     * keeps its false initializer.
     */
    public clsParametri(int minutiNCod, int minutiInvioDati, int minutiAttesa, int metriSdopp, int pezzeMultiple, int tirelle, int turno3primo, int noFnzPezza){
        this.minutiNCod=minutiNCod;
        this.minutiInvioDati=minutiInvioDati;
        avviaWiFi=false;
        fermaWiFi=false;
        this.minutiAttesa=minutiAttesa;
        this.metriSdopp=metriSdopp;
        this.pezzeMultiple=pezzeMultiple != 0;
        this.tirelle=tirelle != 0;
        this.turno3primo=turno3primo != 0;
        this.noFnzPezza=noFnzPezza != 0;
        globals g=globals.getInstance();
        if (g.connString.contains("NK")) this.DomandaDoppia=true;

    }

    public clsParametri(int lavNonPrev, int minutiInvioDati, int minutiAttesa, int percMetriSup, String siglaCliente, int cliente){
        // With no explicit customer code, derive it from the customer abbreviation
        if (cliente==cliUNK)
        {
            // Matching is exact and case-sensitive, so "mai" maps to cliUNK. For example, (-1,
            // "OLM") gives 2, while (3, anything) gives 3 without ever reading the abbreviation.
            if (siglaCliente.equals("MAI")) this.cliente = cliMAI;
            else if (siglaCliente.equals("OLM")) this.cliente = cliOLM;
            else if (siglaCliente.equals("CER")) this.cliente = cliCER;
            else this.cliente = cliUNK;
        } else this.cliente=cliente;

        // Logs the resolved code, not the argument, through the error channel.
        globals.getInstance().writeError("Parametri","Cliente " + String.valueOf(this.cliente));
        this.minutiInvioDati=minutiInvioDati;
        this.minutiAttesa=minutiAttesa;
        this.lavNonPrev=lavNonPrev;
        this.percMetriSup=percMetriSup;
    }
}
