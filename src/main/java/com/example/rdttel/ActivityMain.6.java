package com.example.rdttel;
import android.annotation.SuppressLint;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.TextView;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class ActivityMain extends ActionBarActivity {

    private TextView lblTurno, lblResa, lblMetri, lblPezza, lblNrFer, lblVel,lblInizio,lblSubbio
    ,lblArtCol,lblNrFerPez,lblMetriPez,lblTitolo,lblNrDif,lblClassifica,lblPunti,lblNrDifPez;
    private Button btnFunzioni,btnUtilita;
    public static TextView lblFine,lblGrRocca,lblPartita,lblLavoraz;
    // dichiara oggetti globali
    private Button btnEmulatore;
    globals g;

    private void set_text_layout() {
        // imposta testi
        try {
            lblTurno.setText(g.myMsg(76));
            // These metre labels are set before the switch so that case 3 with cliente 1 can
            // override them. Moving them after the switch would undo that override.
            if (g.macSel.tipo==2) {
                lblMetri.setText(g.myMsg(201));
                lblMetriPez.setText(g.myMsg(201));
            } else {
                lblMetri.setText(g.myMsg(74));
                lblMetriPez.setText(g.myMsg(74));
            }
            // A tipo outside 1 to 5 matches no case, so those labels keep whatever text they had
            // before.
            switch (g.macSel.tipo) {
                case 1:
                    lblResa.setText(g.myMsg(78));
                    lblSubbio.setText(g.myMsg(71));
                    lblPezza.setText(g.myMsg(70));
                    lblInizio.setText(g.myMsg(114));
                    lblNrFer.setText(g.myMsg(79));
                    lblVel.setText(g.myMsg(36));
                    lblArtCol.setText(g.myMsg(72));
                    lblNrFerPez.setText(g.myMsg(79));
                    lblFine.setText(g.myMsg(115));
                    break;
                case 2:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblLavoraz.setText(g.myMsg(131));
                    lblPartita.setText(g.myMsg(300));
                    // The reworking label replaces message 131 only when there is exactly one
                    // entry. With none or several, 131 stays.
                    if (g.macSel.ric.lstDspFil.size() == 1)
                    {
                        if (g.macSel.ric.lstDspFil.get(0).tipo_kg==1) lblLavoraz.setText(g.myMsg(138));
                    }
                    lblPezza.setText(g.myMsg(132));
                    lblInizio.setText(g.myMsg(114));
                    lblArtCol.setText(g.myMsg(130));
                    lblTitolo.setText(g.nomi[202] + "/" + g.nomi[206] + ":");
                    lblFine.setText(g.myMsg(115));
                    lblGrRocca.setText(g.myMsg(230));
                    break;
                case 3:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblLavoraz.setText(g.myMsg(131));
                    if (g.macSel.lstDspFin.size() == 1)
                    {
                        if  (g.macSel.lstDspFin.get(0).flgRilav.equals("S")) lblLavoraz.setText(g.myMsg(138));
                    }
                    lblPezza.setText(g.myMsg(132));
                    lblInizio.setText(g.myMsg(114));
                    lblArtCol.setText(g.myMsg(130));
                    if (g.prm.cliente==1)
                    {
                        // inserisco eventuale sostituzione per testi in metri pare4te da altri reparti
                        lblMetri.setText(g.myMsg(201));
                        lblMetriPez.setText(g.myMsg(201));
                        lblTitolo.setText(g.myMsg(214)); // aggiungo titolo personalizzato
                    }

                    break;
                case 4:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblArtCol.setText(g.myMsg(72));
                    set_lbl_prep();
                    lblPezza.setText(g.myMsg(71));
                    lblInizio.setText(g.myMsg(114));
                    // Without USB the end label is not touched and keeps its previous text.
                    if (g.USBattached) {
                        lblFine.setText(g.myMsg(115));
                    }
                    break;
                case 5:
                    lblResa.setText(g.myMsg(78));
                    lblNrDif.setText(g.myMsg(69));
                    lblMetri.setText(g.myMsg(74));
                    lblNrDifPez.setText(g.myMsg(69));
                    lblClassifica.setText(g.myMsg(29));
                    lblPunti.setText(g.myMsg(28));
                    break;
            }
            btnFunzioni.setText(g.nomi[41]);
            btnUtilita.setText(g.nomi[g.macSel.tipo==5 ? 85 : 42]);
            if (costanti.EmulatoreMacchina) {
                btnEmulatore.setText(g.nomi[43]);
            }

            // Every machine in lstMac is refreshed, not only the selected one.
            for (int i = 0; i < g.lstMac.size(); i++) {
                clsMacchina mac = g.lstMac.get(i);
                g.aggiorna_stato_macchina(i,mac.datiFer.descr,mac.datiFer.id);
            }
        } catch (Exception e) {
            globals.getInstance().writeError("set_text_layout", e.toString());
        }
    }
    private void set_lbl_prep(){
        // The incorsatrice check runs second, so if both flags are set the label ends up empty.
        if (g.macSel.isOrditoio)
        {
            lblLavoraz.setText(g.myMsg(289));
        }
        // incorsatrice
        if (g.macSel.isIncorsatrice)
        {
            lblLavoraz.setText("");
        }

    }



    private Boolean check_fermata_dichiarabile() {
        // la fermata non e' dichiarabile se la macchina e' in marcia
        Boolean result = true;
        // A stop cannot be declared while the machine is running: its stop id equals stato_marcia
        // and it is type 1 or reports a non-zero mm_giro. In that case a message is shown and
        // false is returned.
        if ( (g.macSel.datiFer.id == g.stato_marcia) && (g.macSel.tipo == 1 ||
                g.macSel.mm_giro != 0)) {
            g.show_msg(ActivityMain.this, g.nomi[60], g.itemValue);
            result = false;
        }
        return result;
    }

}
