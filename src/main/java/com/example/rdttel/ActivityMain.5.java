package com.example.rdttel;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity whose screen is built entirely in code through g's add_* helpers. The view fields are
 * public static, so other classes can reach them without an instance. They also keep their values
 * across rebuilds: a field that the current machine type does not create still holds whatever an
 * earlier build put there.
 */
public class ActivityMain extends ActionBarActivity {
    public static ImageView imgMtFin;
    public static TextView lblFine;
    public static TextView lblGrRocca;
    public static TextView lblLavoraz;
    public static TextView lblPartita;
    public static TextView txtAdd;
    public static TextView txtArtCol;
    public static TextView txtArtDescr;
    public static TextView txtBarResaCom;
    public static TextView txtBarResaInd;
    public static TextView txtBarResaMetri;
    public static TextView txtBarResaMetriPez;
    public static TextView txtCarUsc;
    public static TextView txtClassifica;
    public static TextView txtColDescr;
    public static TextView txtDspUsc;
    public static TextView txtGrRocca;
    public static TextView txtInizio;
    public static TextView txtInterventi;
    public static TextView txtLavoraz;
    public static TextView txtMetri;
    public static TextView txtMetriPez;
    public static TextView txtNrDif;
    public static TextView txtNrDifPez;
    public static TextView txtNrFer;
    public static TextView txtNrFerPez;
    public static TextView txtPartita;
    public static TextView txtPezza;
    public static TextView txtPunti;
    public static TextView txtRese;
    public static TextView txtRicetta;
    public static TextView txtSubbio;
    public static TextView txtTOss;
    public static TextView txtTOssPez;
    public static TextView txtTPrd;
    public static TextView txtTPrdPez;
    public static TextView txtTempoPrev;
    public static TextView txtTitolo;
    public static TextView txtTurno;
    public static TextView txtTurnoInizioFine;
    public static TextView txtVel;
    private Button btnFunzioni;
    private Button btnMaiano;
    private Button btnUtilita;
    globals g;
    RelativeLayout layout;
    private TextView lblArtCol;
    private TextView lblClassifica;
    private TextView lblInizio;
    private TextView lblMetri;
    private TextView lblMetriPez;
    private TextView lblNrDif;
    private TextView lblNrDifPez;
    private TextView lblNrFer;
    private TextView lblNrFerPez;
    private TextView lblPezza;
    private TextView lblPunti;
    private TextView lblResa;
    private TextView lblSubbio;
    private TextView lblTitolo;
    private TextView lblTurno;
    private TextView lblVel;

    private void crea_layout() {
        try {

            int hIniz = 0;
            int hInizP = 0;
            int spaz = 7;

            // btnUtilita is created before the selection check, so it exists in both branches. It
            // shares MyClickHandler with btnFunzioni, btnMaiano and imgMtFin, which are created
            // with ids 1005, 1003, 1010 and 1009.
            btnUtilita = g.add_button(this, layout, 1005, "", Color.GRAY, g.FONT_VERYSMALL, 70, 90, 25, 10, new MyClickHandler(), null);

            // With no selected machine, only btnUtilita is built, relabelled with nomi[42].
            // btnFunzioni is not created and set_text_layout is not called, so every static view
            // field keeps its previous value.
            if (g.macSel == null) {
                g.myToast(this, g.nomi[161]);
                btnUtilita.setText(g.nomi[42]);
            } else {
                // Types 1 and 4 start the top block at 28 and the lower block at 57. All other
                // types use 18 and 55.
                if (g.macSel.tipo == 1 || g.macSel.tipo == 4) {
                    hIniz = 28;
                } else {
                    hIniz = 18;
                }
                if (g.macSel.tipo == 1 || g.macSel.tipo == 4) {
                    hInizP = 57;
                } else {
                    hInizP = 55;
                }

                // Both offsets are stored in g so code outside this method sees the values used
                // for this layout.
                g.hIniz = hIniz;
                g.hInizP = hInizP;

                int spazTxtFerm = 25;
                int laFont = g.FONT_SMALL;
                int spazBar = 3;
                // The top rows are drawn in Color.BLUE.
                int colorDarkGreen = Color.BLUE;

                lblTurno = g.add_TextViewColor(this, layout, 3, "", laFont, 5, hIniz, 40, spaz, false, false, false, colorDarkGreen);
                txtTurno = g.add_TextViewColor(this, layout, 3, "", laFont, spazTxtFerm, hIniz, 10, spaz, false, false, false, colorDarkGreen);
                txtTurnoInizioFine = g.add_TextViewColor(this, layout, 3, "", g.FONT_EXTRASMALL, 35, hIniz, 15, spaz, false,
                        false, false, colorDarkGreen);
                // txtAdd starts 2 above the first row (hIniz - 7 + 5) and is 21 high, spanning
                // three rows of spaz 7.
                txtAdd = g.add_TextViewColor(this, layout, 4, "", g.FONT_EXTRASMALL, spazTxtFerm + 30, hIniz - spaz + 5, 45, 21,
                        false, false, false, colorDarkGreen);
                txtTOss = g.add_TextViewColor(this, layout, 3, "", laFont, 55, hIniz, 20, spaz, false, false, false, colorDarkGreen);
                txtTPrd = g.add_TextViewColor(this, layout, 3, "", laFont, 75, hIniz, 20, spaz, false, false, false, colorDarkGreen);

                // Rows step down by spaz. For type 2, hIniz 18 puts the rows at 18, 25, 32 and 39,
                // and the lower block starts at hInizP 55.
                lblMetri = g.add_TextViewColor(this, layout, 7, "", laFont, 5, hIniz + spaz, 40, spaz, false, false, false, colorDarkGreen);
                txtMetri = g.add_TextViewColor(this, layout, 7, "", laFont, spazTxtFerm, hIniz + spaz, 60, spaz, false, false, false,
                        colorDarkGreen);
                txtInterventi = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 30, 90, 40, 10, true, false, false);

                if (g.macSel != null) {
                    // the fields shown depend on the type of the selected machine
                    switch (g.macSel.tipo) {
                    case 1:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false,
                                false, false, colorDarkGreen);
                        lblVel = g.add_TextViewColor(this, layout, 7, "Vel.", laFont, 60, hIniz + (spaz * 2), 10, spaz, false, false, false,
                                colorDarkGreen);
                        txtVel = g.add_TextViewColor(this, layout, 7, "", laFont, 60 + 10, hIniz + (spaz * 2), 10, spaz, false, false,
                                false, colorDarkGreen);

                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, colorDarkGreen);
                        // Each bar is a pair: a red bar of width 40 with a green bar of width 0
                        // added at the same spot after it. The x position is spazTxtFerm + spaz *
                        // 5 = 25 + 35 = 60. Only the green bar of each pair is kept in a field.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3), 40, spazBar);

                        txtBarResaInd = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5),
                                hIniz + (spaz * 3), 0, spazBar);
                        // The second pair sits spazBar + 1 = 4 lower. With hIniz 28 the pairs are
                        // at 49 and 53.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + (spazBar + 1),
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + (spazBar + 1), 0, spazBar);

                        lblSubbio = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtSubbio = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false, false);
                        txtTOssPez = g.add_TextView(this, layout, 3, "", laFont, 50, hInizP, 25, spaz, false, false, false);
                        txtTPrdPez = g.add_TextView(this, layout, 3, "", laFont, 75, hInizP, 25, spaz, false, false, false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false, false,
                                false);

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 30,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        // In the lower block the red bar is kept in txtBarResaMetriPez and the
                        // green bar in txtBarResaMetri. Both sit at hInizP + 14.
                        txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 40, spazBar);

                        txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 0, spazBar);

                        lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2) + (spazBar),
                                10, spaz, false, false, false);

                        txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                + (spaz * 2) + (spazBar), 30, spaz, false, false, false);

                        lblArtCol = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 5, hInizP + (spaz * 3), 40,
                                spaz, false, false, false);
                        txtArtCol = g.add_TextView(this, layout, 4, "", g.FONT_EXTRASMALL, spazTxtFerm, hInizP
                                + (spaz * 3), 70, spaz, false, false, false);

                        lblNrFerPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 4) - 2, 40, spaz, false,
                                false, false);
                        txtNrFerPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 4) - 2, 60, spaz,
                                false, false, false);

                        // Each case calls this last, after every view of that type exists. The
                        // default case does not call it.
                        g.aggiorna_dati_PezDsp();
                        break;

                    case 2:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false,
                                false, false, colorDarkGreen);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, colorDarkGreen);
                        // Types 2 to 4 have one pair at hIniz + 21 + spazBar - 1, which is 41 with
                        // hIniz 18.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + (spazBar - 1),
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + (spazBar - 1), 0, spazBar);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP - spaz, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP - spaz, 60, spaz, false,
                                false, false);
                        lblPartita = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtPartita = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false,
                                false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false, false,
                                false);

                        // txtPezza opens the list only in types 2 and 3. Type 4 uses
                        // MyClickHandlerBtnNrSubbi, and types 1 and 5 set no listener.
                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrDispo());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 40, spazBar);

                        txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 0, spazBar);

                        lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                + (spazBar), 10, spaz, false, false, false);
                        txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                + (spaz * 2) + (spazBar), 30, spaz, false, false, false);

                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz,
                                false, false, false);
                        lblGrRocca = g.add_TextView(this, layout, 8, "", laFont, 60, hInizP + (spaz * 3), 20, spaz, false,
                                false, false);
                        txtGrRocca = g.add_TextView(this, layout, 8, "", laFont, 60 + 15, hInizP + (spaz * 3), 20, spaz, false,
                                false, false);
                        lblTitolo = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 4), 40, spaz, false, false,
                                false);
                        txtTitolo = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 4), 60, spaz,
                                false, false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    case 3:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 20, spaz, false, true, false,
                                colorDarkGreen);
                        // Only type 3 makes lblNrFer clickable, and it is half the usual width (20
                        // instead of 40).
                        lblNrFer.setOnClickListener(new MyClickHandlerVisFermate());
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false, colorDarkGreen);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, colorDarkGreen);
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + spazBar - 1,
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + spazBar - 1, 0, spazBar);
                        txtCarUsc = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 4), 80, spaz, false, false, false,
                                Color.RED);
                        // This runs after txtCarUsc exists but before txtDspUsc is created for
                        // this layout.
                        g.aggiorna_dati_carrello();
                        txtDspUsc = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 5), 80, spaz, false, false, false,
                                Color.RED);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false,
                                false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 33, spaz, false,
                                false, false);

                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrDispo());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 70, spaz,
                                false, false, false);
                        // imgMtFin is created only for cliente 2 or 3. Otherwise the static field
                        // keeps whatever it held before. It starts invisible.
                        if (g.prm.cliente == 2 || g.prm.cliente == 3) {
                            imgMtFin = g.add_ImageView(this, layout, 1009, 1009, 16, hInizP + (spaz * 2), 10, spaz, R.drawable.pencil);

                            imgMtFin.setOnClickListener(new MyClickHandler());
                            imgMtFin.setVisibility(View.INVISIBLE);
                        }
                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 70, spaz, false,
                                false, false);
                        txtArtDescr = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 3),
                                45, spaz, false, false, false);

                        txtColDescr = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 3) + 4,
                                45, spaz, false, false, false);
                        // cliente 1 reuses lblFine as a clickable label with text nomi[245] at x
                        // 80, and builds neither txtTempoPrev nor the lower bars. Those fields
                        // then keep earlier values.
                        if (g.prm.cliente == 1) {
                            lblFine = g.add_TextView(this, layout, 4, g.nomi[245], laFont, 80, hInizP, 18, spaz, true, true, false);
                            lblFine.setOnClickListener(new MyClickHandlerInfoTare());

                            // txtControlli is a local variable, so only the layout holds it.
                            TextView txtControlli = g.add_TextView(this, layout, 7, g.nomi[283], laFont, 68, 70,
                                    30, spaz, true, true, false);
                            txtControlli.setOnClickListener(new MyClickHandlerVisControlli());

                            lblTitolo = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 4), 20, spaz, false, false, false);

                            txtTitolo = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 4), 33, spaz, true, true,
                                    false);

                            txtTitolo.setOnClickListener(new MyClickHandlerVisColli());

                            txtRicetta = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 4) + 3, 45,
                                    spaz, true, false, false);
                            txtRicetta.setTextColor(Color.BLUE);

                            // btnMaiano is a large button created invisible, with id 1010.
                            btnMaiano = g.add_button(this, layout, 1010, "", Color.RED, g.FONT_LARGE, 20, 10, 60, 70,
                                    new MyClickHandler(), null);

                            btnMaiano.setVisibility(View.INVISIBLE);
                        } else {
                            lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                    + (spazBar), 10, spaz, false, false, false);
                            txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                    + (spaz * 2) + (spazBar), 30, spaz, false, false, false);
                            txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 40, spazBar);

                            txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 0, spazBar);
                        }

                        g.aggiorna_dati_PezDsp();
                        break;

                    case 4:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false, colorDarkGreen);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                colorDarkGreen);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, colorDarkGreen);
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + spazBar - 1,
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + spazBar - 1, 0, spazBar);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 75, spaz, false, false,
                                false);
                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false,
                                false, false);

                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrSubbi());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);
                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        // Type 4 builds the lower bars, lblFine and txtTempoPrev only when
                        // g.USBattached is true at build time. A later change takes effect only
                        // when crea_layout runs again.
                        if (g.USBattached) {
                            txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 0, spazBar);
                            txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 40, spazBar);
                            lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                    + (spazBar), 10, spaz, false, false, false);
                            txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                    + (spaz * 2) + (spazBar), 30, spaz, false, false, false);
                        }
                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz, false,
                                false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    // Type 5 uses the NrDif fields in place of NrFer and builds no bars. Its
                    // txtInizio has no lblInizio.
                    case 5:
                        lblNrDif = g.add_TextView(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false);
                        txtNrDif = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false);
                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP, 33, spaz, false, false,
                                false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP, 40, spaz, false, false,
                                false);
                        lblClassifica = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtClassifica = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + spaz, 60, spaz, false,
                                false, false);
                        lblPunti = g.add_TextView(this, layout, 4, "", laFont, 55, hInizP + spaz, 40, spaz, false, false, false);
                        txtPunti = g.add_TextView(this, layout, 4, "", laFont, 65, hInizP + spaz, 60, spaz, false, false, false);
                        lblMetriPez = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        lblNrDifPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtNrDifPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz,
                                false, false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    // An unknown type gets only the common rows plus btnFunzioni.
                    default:
                        break;
                    }

                    // btnFunzioni and set_text_layout come after the switch, so they apply to
                    // every type, including unknown ones. set_text_layout runs only once all of
                    // the type's fields exist.
                    btnFunzioni = g.add_button(this, layout, 1003, "", Color.RED, g.FONT_VERYSMALL, 5, 90, 25, 10,
                            new MyClickHandler(), null);
                    set_text_layout();
                }
            }
        } catch (Exception ex) {
            // Any exception stops the build partway, and views added before it stay on screen. The
            // error is logged through globals.getInstance() rather than through g.
            globals.getInstance().writeError("Fatal ActivityMain crea_layout", ex.toString());
        }
    }

    class MyClickHandlerBtnNrDispo implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

            // && binds tighter than ||, so each clause reads "kind is not X, or kind X has more
            // than one entry". With g.tipoMacchine 2 and dsr 0, nothing opens. With 3 and a single
            // entry in lstDspFin, nothing opens either. Short-circuiting means g.macSel.ric is
            // read only when g.tipoMacchine is 2, and lstDspFin only when it is 3. The test uses
            // g.tipoMacchine, not the g.macSel.tipo that crea_layout switches on.
            if ((g.tipoMacchine != 2 || g.macSel.ric.dsr != 0 && g.macSel.ric.lstDspFil.size() > 1)
                    && (g.tipoMacchine != 3 || g.macSel.lstDspFin.size() > 1)) {
                Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                myIntent.putExtra("titolo", g.nomi[159]);
                // tipo is sent as the String "13", while MyClickHandlerBtnNrSubbi sends an int.
                // Intent extras are typed, so the receiver must read each one with the matching
                // getter.
                myIntent.putExtra("tipo", String.valueOf(13));

                ActivityMain.this.startActivity(myIntent);
            }
        }
    }

    class MyClickHandlerBtnNrSubbi implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // grp may be null. Two or more entries in lstSub are needed before the list opens.
            if (g.macSel.grp != null) {
                if (g.macSel.grp.lstSub.size() > 1) {
                    // g.titleLista is set before the intent is sent.
                    g.titleLista = g.nomi[269];
                    Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
                    // This is an int extra, unlike the String tipo of the other handlers. The
                    // request code 302 equals it.
                    intent.putExtra("tipo", 302);

                    ActivityMain.this.startActivityForResult(intent, 302);
                }
            }
        }
    }

    class MyClickHandlerVisColli implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (g.macSel.lstDspFin.size() != 0) {
                // tur_id must not be null, since equals is called on it. An empty tur_id blocks
                // the action entirely.
                if (!g.macSel.datiTur.tur_id.equals("")) {
                    if (g.macSel.lstDspFin.size() > 1) {
                        Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                        myIntent.putExtra("titolo", g.nomi[214]);
                        myIntent.putExtra("tipo", String.valueOf(14));
                        // The same tipo "14" is sent by MyClickHandlerVisControlli. Only the title
                        // and the request code (84 here, 9 there) differ, so the request code is
                        // what tells the two results apart.
                        startActivityForResult(myIntent, 84);
                    } else {
                        // With exactly one entry there is nothing to choose, so index 0 is used
                        // directly and no activity is started.
                        prepara_colli(0);
                    }
                }
            }
        }
    }

    class MyClickHandlerVisControlli implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (g.macSel.lstDspFin.size() != 0) {
                if (!g.macSel.datiTur.tur_id.equals("")) {
                    if (g.macSel.lstDspFin.size() > 1) {
                        Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                        myIntent.putExtra("titolo", g.nomi[283]);
                        myIntent.putExtra("tipo", String.valueOf(14));
                        startActivityForResult(myIntent, 9);
                    } else {
                        // A single entry skips the chooser, as in MyClickHandlerVisColli.
                        prepara_controlli(0);
                    }
                }
            }
        }

    }

}
