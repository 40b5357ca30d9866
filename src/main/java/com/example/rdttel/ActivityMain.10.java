package com.example.rdttel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drives the main screen's yes/no confirmations, shift opening and closing, and the checks that
 * decide whether a menu function may run on the selected machine.
 */
public class ActivityMain extends ActionBarActivity {
    private static Boolean networkOk = true;

    String YesNoTitle;
    globals g;


    /**
     * With DomandaDoppia off, no dialog is shown and the request goes straight to
     * esegui_domanda_doppia, which asks the usual question. With it on, this extra question is
     * asked first.
     */
    private void show_YesNo2(String msg) {
        if (g.prm.DomandaDoppia) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Java binds && before ||, so Emulatore alone picks this plain branch. Here "Si" calls
            // esegui_yes directly, without the function-code remapping that the other branch does.
            if (g.prm.cliente == 1 && costanti.Linea7Maiano || costanti.Emulatore) {
                alertDialogBuilder.setTitle(YesNoTitle);
                alertDialogBuilder.setMessage(msg + System.getProperty("line.separator") + g.nomi[50] + " ?")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        esegui_yes(msg);
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

            } else {
                // Title and message are drawn at 3x size and the buttons at 5x. The rest of the
                // dialog matches the plain branch.
                SpannableStringBuilder biggerText = new SpannableStringBuilder(YesNoTitle);
                biggerText.setSpan(new RelativeSizeSpan(3f), 0, YesNoTitle.length(), 0);
                alertDialogBuilder.setTitle(biggerText);
                SpannableStringBuilder biggerText2;
                String text = msg + System.getProperty("line.separator") + g.nomi[50] + " ?";
                biggerText2 = new SpannableStringBuilder(text);
                biggerText2.setSpan(new RelativeSizeSpan(3f), 0, text.length(), 0);
                SpannableStringBuilder si = new SpannableStringBuilder(g.nomi[167]);
                si.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[167].length(), 0);
                SpannableStringBuilder no = new SpannableStringBuilder(g.nomi[168]);
                no.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[168].length(), 0);
                // Not cancelable, so back or an outside tap cannot close it. Only the two buttons
                // dismiss it.
                alertDialogBuilder.setMessage(biggerText2)
                        .setCancelable(false)
                        .setPositiveButton(si,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        esegui_domanda_doppia(msg);
                                    }
                                })
                        .setNegativeButton(no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

            }

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else
            esegui_domanda_doppia(msg);
    }

    /**
     * Maps the first-step function code to the one the second confirmation handles, for example
     * 814 becomes 813. Code 23 keeps its value. Any other code falls through and nothing is asked.
     */
    private void esegui_domanda_doppia(String msg) {
        try {
            switch (g.funzione) {
                case 23:
                    g.funzione = 23;
                    show_YesNo(msg);
                    break;
                case 814:
                    g.funzione = 813;
                    show_YesNo(msg);
                    break;
                case 816:
                    g.funzione = 815;
                    show_YesNo(msg);
                    break;
                case 817:
                    g.funzione = 7;
                    show_YesNo(msg);
                    break;
                case 818:
                    g.funzione = 22;
                    show_YesNo(msg);
                    break;
            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain show_YesNo", ex.toString());
            g.myToast(this, ex.toString());
        }
    }

    /**
     * nr_dsp_fin indexes g.macSel.lstDspFin. With zero packages only a toast is shown, and no
     * query runs.
     */
    private void prepara_colli(int nr_dsp_fin) {
        clsDatiDspFin dspFin = g.macSel.lstDspFin.get(nr_dsp_fin);

        if (dspFin.nrColliTot == 0) {
            Toast.makeText(ActivityMain.this, g.nomi[164] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg), Toast.LENGTH_LONG).show();
        } else {
            g.esegui_query(g.macSel.macchina, "", String.valueOf(401), "", "", String.valueOf(nr_dsp_fin));
            g.titleLista = g.nomi[214] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
            Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
            intent.putExtra("tipo", 84);
            // Request code 85 identifies this list's result when it returns. The controls list
            // uses 82.
            startActivityForResult(intent, 85);
        }
    }

    private void prepara_controlli(int nr_dsp_fin) {
        clsDatiDspFin dspFin = g.macSel.lstDspFin.get(nr_dsp_fin);

        g.esegui_query(g.macSel.macchina, "", String.valueOf(402), "", "", String.valueOf(nr_dsp_fin));
        g.titleLista = g.nomi[283] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
        Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
        intent.putExtra("tipo", 9);
        startActivityForResult(intent, 82);
    }

    private void apri_turno(int minutiDaMezzanotte) {
//controlla se c'è un turno che scatta
        try {
            // This local g hides the field inside the try. The catch below therefore uses the
            // field.
            globals g = globals.getInstance();
            if (g.isVerbose)
                g.writeError("apri_turno", "inizio minuti " + String.valueOf(minutiDaMezzanotte));
            Boolean turFound = false, giornoPrima = false, giornoDopo = false;
            String myDate = g.get_datetime(System.currentTimeMillis(), true, false);
            myDate = g.format_data_ora_meno(myDate, true, false);
            String myFormat = "MM/dd/yyyy";

            if (g.formatoData.equals("DDMM"))
                myFormat =
                        "dd/MM/yyyy";
            Date myDate1 = new SimpleDateFormat(myFormat).parse(myDate);
            if (g.isVerbose)
                g.writeError("ora", myDate1 + " " + String.valueOf(myDate1.getDate()) + " " + String.valueOf(myDate1.getTimezoneOffset()));
            clsTurno tur = null;
            Date date1 = null;
            date1 = (Date) new SimpleDateFormat(myFormat).parse(myDate);
            long days = 0;
            for (int tt = 0; tt < g.lstTurni.size(); tt++) {
                tur = g.lstTurni.get(tt);
                date1 = (Date) new SimpleDateFormat(myFormat).parse(tur.date);
                // diff is in milliseconds, so dividing by 3600000 gives hours, not days.
                long diff = date1.getTime() - myDate1.getTime() + date1.getTimezoneOffset() - myDate1.getTimezoneOffset();
                if (g.isVerbose)
                    g.writeError("Time offset ", String.valueOf(date1.getTimezoneOffset()) + " - " + String.valueOf(myDate1.getTimezoneOffset()));
                long diffDays = diff / (60 * 60 * 1000);
                days = 0;
                // Hours become a day offset. Anything up to -12 counts as -1 (yesterday). -11..11
                // counts as 0. From 12 it rounds to the nearest day: 30h gives (30+12)/24 = 1, and
                // 36h gives 2.
                if (diffDays <= -12)
                    days = -1;
                if (diffDays >= 12)
                    days = (diffDays + 12) / 24;
                if (g.isVerbose)
                    g.writeError("apri_turno", "Turno giorno " + tur.date + " hoursBetween " + String.valueOf(diffDays) + " daysbetween " + String.valueOf(days));
                // Overnight shift, for example inizio 1320 (22:00) and fine 360 (06:00). Before
                // midnight it belongs to today's date, or with turno3primo to tomorrow's. After
                // midnight it belongs to yesterday's date, or with turno3primo to today's.
                if (tur.inizio > tur.fine) {
    // ***** turno su due giorni diversi
                    if (tur.inizio <= minutiDaMezzanotte) {
                        if (!g.prm.turno3primo && myDate.equals(tur.date))
                            turFound = true;
                        if (g.prm.turno3primo && days == 1)
                            turFound = true;
                    } else {
                        if (tur.fine > minutiDaMezzanotte) {
                            if (!g.prm.turno3primo && days == -1)
                                turFound = true;
                            if (g.prm.turno3primo && myDate.equals(tur.date))
                                turFound = true;
                        }
                    }

                } else {
                    if ((days == 0) && (tur.inizio <= minutiDaMezzanotte)
                            && (tur.fine > minutiDaMezzanotte)
                            )
                        turFound = true;
                }
                // Scanning also stops at the first shift dated more than one day ahead.
                if (turFound ||
                        ( days > 1))
                    break;
            }
            if (turFound) {
                //trovato il turno giusto
                g.writeError("Turno", "Trovato " + tur.id + " giorno " + tur.date);
                g.writeError("apri_turno", "date1 " + new SimpleDateFormat(myFormat).parse(tur.date) + " myDate1 " + myDate1);
                g.writeError("apri_turno", "inizio " + String.valueOf(tur.inizio) + " fine " + String.valueOf(tur.fine) + " days " + String.valueOf(days));

                g.selTur = tur;
                g.tickUltimoInvioDati = System.currentTimeMillis();
//apro nuovo turno su tutte le macchine
                for (int i = 0; i < g.lstMac.size(); i++) {
                    clsMacchina mac = g.lstMac.get(i);
                    // giornoPrima and giornoDopo are never set in this method, so dayOffset stays
                    // 0.
                    g.selTur.dayOffset = 0;
                    if (giornoPrima)
                        g.selTur.dayOffset = -1;
                    if (giornoDopo)
                        g.selTur.dayOffset = 1;
                    // For client 1 or 3, or when the selected machine has tipo 4, no machine gets
                    // a new shift. selTur and the send tick are still set.
                    if (g.prm.cliente == 1 ||
                            g.prm.cliente == 3 ||
                            g.macSel.tipo == 4)
                        continue;

                    mac.datiTur.initDati(mac, System.currentTimeMillis(), tur.id, tur.date, g.selTur.dayOffset, 0, g.descrAddVuoto, g.check_in_prod(mac) ? g.macSel.datiPez.metri : 0);
                    mac.datiTur.inizio_turno(mac, mac.gruppo, false);
                    if (mac == g.macSel)
                        g.aggiorna_dati_turno();
                }
                // Clearing this lets the check below decide whether more shifts must be
                // downloaded.
                g.turniRichiesti = false;
            } else
                g.selTur = null;
            if (g.isVerbose)
                g.writeError("apri_turno", "fine found " + turFound);
            if (!g.turniRichiesti) {
                if (g.lstTurni.size() > 0) {
                    tur = g.lstTurni.get(g.lstTurni.size() - 1);
                    date1 = (Date) new SimpleDateFormat(myFormat).parse(tur.date);
                    long diff = date1.getTime() - myDate1.getTime() + date1.getTimezoneOffset() - myDate1.getTimezoneOffset();
                    long diffDays = diff / (60 * 60 * 1000);
                    days = 0;
                    if (diffDays >= 12)
                        days = (diffDays + 12) / 24;
                    days = (diffDays + 12) / 24;
                    if (g.isVerbose)
                        g.writeError("Check download turni",
                                "hoursBetween " + String.valueOf(diffDays) + " daysBetween " + String.valueOf(days));

                    // When the last known shift is fewer than 5 days ahead, more shifts are
                    // requested. turniRichiesti stays true until a shift is found. Meanwhile each
                    // call repeats the request.
                    if (days < 5) {
                        g.turniRichiesti = true;
                        g.writeError("Check download turni", "Ultimo turno: " + tur.date + " Differenza " + String.valueOf(days));
                        new AsyncGetDati().execute(new String[]{"3", "0", ""});
                    }
                }
            } else
                new AsyncGetDati().execute(new String[]{"3", "0", ""});

        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain apri_turno", ex.toString());
        }
    }

    private void chiudi_turno_tutti(int minutiDaMezzanotte) {
        try {
            for (int i = 0; i < g.lstMac.size(); i++) {
                clsMacchina mac = g.lstMac.get(i);
                // An empty tur_id means no open shift. Clearing it after fine_turno keeps a second
                // call from closing the same shift again.
                if (!mac.datiTur.tur_id.equals("")) {
                    g.writeError("chiudi_turno_tutti", "DEV add " + String.valueOf(g.macSel.datiTur.add_id));
                    mac.datiTur.fine_turno(true, false);
                    mac.datiTur.tur_id = "";
                }
            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain chiudi_turno_tutti", ex.toString());
        }
    }

    /**
     * When isFineProgramma is true, nothing is closed. Interventions flagged noFineTurno stay open
     * across shift end.
     */
    private void chiudi_interventi(Boolean isFineProgramma) {
        try {
            for (int m = 0; m < g.lstMac.size(); m++) {
                clsMacchina mac = g.lstMac.get(m);
                for (int i = 0; i < mac.lstInterv.size(); i++) {
                    if (isFineProgramma)
                            continue;
                    g.selInterv = mac.lstInterv.get(i);
                    if (g.selInterv.noFineTurno)
                        continue;
                    g.selInterv.chiudi_intervento(mac);
                    mac.lstInterv.remove(g.selInterv);
                }

            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain chiudi_interventi", ex.toString());

        }
    }

//**** risponde yes/no per funzioni che dipendono dallo stato della macchina
    private Boolean test_fnz_abilitata() {
        // The function is refused only while the network is up and noFnzPezza is set.
        if (g.prm.noFnzPezza && networkOk) {
            g.show_msg(this, g.nomi[59], g.itemValue);
            return false;
        }
        return true;
    }

    /**
     * With controllaInCorso, one of the loom pieces must be on the same beam (subbio) as the
     * selected machine's current piece. Without it, a non-empty list is enough.
     */
    private Boolean test_pezze_tel(Boolean controllaInCorso) {
        if (controllaInCorso) {
        if (g.lstPezzeTel.size() == 0) {
                g.show_msg(this, g.nomi[30], g.itemValue);
                return false;
        } else {
                Boolean pezzaOk = false;
                for (int pp = 0; pp < g.lstPezzeTel.size(); pp++) {
                    if (g.lstPezzeTel.get(pp).subbio == g.macSel.datiPez.subbio) {
                        pezzaOk = true;
                        break;
                    }
                }
                if (!pezzaOk) {
                    g.show_msg(this, g.nomi[30], g.itemValue);
                    return false;
                }
            }
        } else
            if (g.lstPezzeTel.size() == 0) {
            g.show_msg(this, g.nomi[30], g.itemValue);
            return false;
        }
        return true;
    }

    private Boolean test_pezze_spe() {
        if (g.lstPezzeSpe.size() > 0) {
            return true;
        }
        g.show_msg(this, g.nomi[123], g.itemValue);
        return false;
    }

    private Boolean test_pezza_in_prod() {
        if (g.check_in_prod(g.macSel))
            return true;
        // Message 39 is used for machine tipo 1 and message 86 for every other type.
        g.show_msg(this, g.nomi[g.macSel.tipo == 1 ? 39 : 86], g.itemValue);
        return false;
    }

    private Boolean test_dsp_in_prod() {
        if (g.check_in_prod(g.macSel))
            return true;
        g.show_msg(this, g.nomi[128], g.itemValue);
        return false;
    }

    private Boolean test_prep_in_prod() {
        // A warper needs a group loaded, and an incorsatrice needs a beam (subInc). Any other
        // machine always fails this check.
        if (g.macSel.isOrditoio && g.macSel.grp != null)
            return true;
        if (g.macSel.isIncorsatrice && g.macSel.subInc != null)
            return true;
        g.show_msg(this, g.nomi[256], g.itemValue);
        return false;
    }

    private Boolean test_orditoio() {
        if (g.macSel.isOrditoio)
            return true;
        g.show_msg(this, g.nomi[59], g.itemValue);
        return false;
    }

    /**
     * g.itemValue is expected as "<phase> ??? <description>". "12 - Orditura" gives fase 12, and
     * substring(2+3) gives "Orditura". A non-numeric first token makes parseInt throw.
     */
    private Boolean test_prep_fase() {
        String[] s = g.itemValue.split(" ");

        Boolean isInsubbiamento = false;

        // The warper is one phase past production, which is the insubbiamento step.
        if (g.macSel.isOrditoio && (g.macSel.fase == g.macSel.faseProd + 1))
            isInsubbiamento = true;

        // g.fase and g.fase_descr are set even when the choice is then refused.
        g.fase = Integer.parseInt(s[0]);
        g.fase_descr = g.itemValue.substring(s[0].length() + 3);
//********** cerca se è selezionabile dalla lista fasi consentite
        for (int f = 0; f < g.macSel.lstFasi.size(); f++) {
            clsFasiPre fas = g.macSel.lstFasi.get(f);
            if (fas.fase > g.macSel.fase) {
                if (fas.fase == g.fase)
                    return true;
                else if (fas.sempre) {
                    g.show_msg(this, g.nomi[255], g.itemValue);
                    return false;
                }
            } else {
                // An earlier phase is allowed only during insubbiamento. It must be the phase just
                // before the current one, and the group must still have beams to wind.
                if (isInsubbiamento && (fas.fase == g.macSel.fase - 1))
                    if (fas.fase == g.fase) {
                        if (g.macSel.grp.lstSubDaInsubbiare.size() > 0)
                            return true;
                    }

            }
        }
        return false;
    }

}
