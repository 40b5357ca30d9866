/*
 * Supplies the terminal's fixed interface texts in Italian and English as two parallel string
 * arrays. A caller selects an array by language and reads it by position. The same position holds
 * the same message in both arrays, so italiano[61] "Stop manuale" pairs with inglese[61] "Manual
 * stop". Each array holds 309 entries, indexed 0 to 308. The class has no methods; all access is
 * direct array indexing from elsewhere in the package.
 */
package com.example.rdttel;

/**
 * Only static members, with package-level access (no public modifier), so the tables are reachable
 * just from com.example.rdttel.
 */
public class testiInLingua {

    /**
     * Italian table; its index order defines the meaning of every position. The trailing //N
     * markers are plain comments: the real index is the entry's position, so a missing or wrong
     * marker changes nothing, and the final "Generico" entry, which has no marker, sits at 308.
     * Inserting or deleting an entry shifts every later index and breaks the pairing with the
     * English table. New texts therefore belong at the end of both arrays, at the same position.
     * Some positions hold empty text in both arrays, such as 8, 9, 19, 92–94, 106 and 107; they
     * still occupy slots, so removing one renumbers everything after it. Several labels repeat at
     * different positions, for example "Inizio/Fine turno" at 0, 100, 140, 220 and 270, so each
     * copy has its own index and one cannot replace another. Positions 90 and 91 hold the language
     * names themselves. Position 163 spells out the date-order option (0=MMDD, 1=DDMM). Reading
     * beyond 308 throws ArrayIndexOutOfBoundsException.
     */
    static final String[] italiano = {
            "Inizio/Fine turno", //0
            "Causale fermata", //1
            "Inizio intervento", //2
            "Fine intervento", //3
            "Inizio subbio", //4
            "Cambio pezza", //5
            "Funzioni pezza", //6
            "Fine pezza", //7
            "", //8
            "", //9
            "Uscita Programma", //10
            "Parametri ", //11
            "Test segnali", //12
            "File di configurazione", //13
            "File di log", //14
            "Pezza in produzione", //15
            "Pezze subbio in produzione", //16
            "Subbi schedulati", //17
            "Download pezze", //18
            "", //19
            "Partite di trama", //20
            "Tirella", //21
            "Sdoppiamento pezza", //22
            "Densità di trama (fili/dm)", //23
            "GIU", //24
            "SU", //25
            "fine fermata manuale", //26
            "Stop rilevamento dati macchine", //27
            "Pt", //28
            "Classifica", //29
            "Nessuna pezza schedulata", //30
            "Turno non aperto", //31
            "Inizio turno", //32
            "Fine turno", //33
            "Inizio intervento", //34
            "Fine intervento", //35
            "Vel.", //36
            "interventi aperti", //37
            "Subbio in produzione", //38
            "Nessuna pezza in produzione", //39
            "art.", //40
            "Funzioni", //41
            "Utilità", //42
            "Emulatore", //43
            "Pezze", //44
            "dens.", //45
            "Inizio pezza", //46
            "var.", //47
            "sub.", //48
            "mt.", //49
            "Confermi", //50
            "Metri residui non sufficienti per lo sdoppiamento pezza", //51
            "OK", //52
            "ESCI", //53
            "Partite di trama", //54
            "esistono pezze dello stesso articolo/variante in produzione", //55
            "Fili/dm", //56
            "Trama", //57
            "SDOPP", //58
            "Funzione non abilitata", //59
            "Macchina in marcia", //60
            "Stop manuale", //61
            "Rottura ordito", //62
            "Rottura trama", //63
            "Rottura aus. trama", //64
            "Manca connessione al database", //65
            "Scheda TexInp non connessa", //66
            "Errore", //67
            "Inizio previsto", //68
            "Difetti", //69
            "Pezza", //70
            "Subbio", //71
            "Articolo", //72
            "Variante", //73
            "Metri", //74
            "Telaio", //75
            "Turno", //76
            "Addetto", //77
            "Rese", //78
            "Fermate", //79
            "cancellato", //80
            "sospeso", //81
            "Cancellazione", //82
            "Sospensione subbio", //83
            "Attesa dati di configurazione terminale", //84
            "Difetto", //85
            "Nessuna pezza in analisi", //86
            "Ingressi digitali", //87
            "Contatori", //88
            "Encoder", //89
            "ITALIANO", //90
            "INGLESE", //91
            "", //92
            "", //93
            "", //94
            "Cavalletto", //95
            "Fili", //96
            "Lunghezza macchina", //97
            "Conti/giro", //98
            "Mm/giro", //99
            "Inizio/Fine turno", //100
            "Inizio pezza", //101
            "Fine pezza", //102
            "Fine difetto", //103
            "DEL", //104
            "Modifica difetto", //105
            "", //106
            "", //107
            "Altri difetti", //108
            "Non riconosciuto Barcode", //109
            "Macchina", //110
            "Attenzione:", //111
            "pezze da tessere", //112
            "Intervento già aperto da", //113
            "Inizio", //114
            "Fine", //115
            "Nessun intervento aperto", //116
            "Attendere ...", //117
            "Valore errato", //118
            "Password", //119
            "Marcia controllata", //120
            "Marcia non controllata", //121
            "Fermo", //122
            "Nessuna pezza da analizzare", //123
            "Pezza in analisi", //124
            "Nessun difetto continuo aperto", //125
            "Difetto aperto", //126
            "Nessun difetto", //127
            "Nessuna disposizione in lavoro", //128
            "Lista macchine", //129
            "Art./Col.", //130
            "Lavoraz.", //131
            "Disposiz.", //132
            "minuti a fine turno", //133
            "Carrello in uscita", //134
            "Esiste già un carrello in uscita alla macchina", //135
            "Rigo disp.", //136
            "disp.", //137
            "Rilavoraz.", //138
            "Nessun dato da visualizzare", //139
            "Inizio/Fine turno", //140
            "Causale fermata", //141
            "Inizio intervento", //142
            "Fine intervento", //143
            "Inizio disposizione", //144
            "Fine disposizione", //145
            "Lavorazione non prevista", //146
            "Inizio carrello in uscita", //147
            "Fine carrello in uscita", //148
            "Visualizza carrello", //149
            "Lavorazione non trovata", //150
            "Disposizione saldata", //151
            "Disposizione non esiste", //152
            "Lavorazione saldata", //153
            "Nessuna lavorazione da fare alla macchina", //154
            "Nessuna pezza da lavorare alla macchina", //155
            "Nessun carrello in uscita alla macchina", //156
            "Nessuna disposizione sul carrello in uscita", //157
            "Carrello non esiste", //158
            "Disp. in lavoro", //159
            "File di log cancellato", //160
            "Nessuna macchina definita", //161
            "TCP-IP Server", //162
            "Data (0=MMDD,1=DDMM)", //163
            "Nessun collo", //164
            "Disposizione non saldata", //165
            "Password errata", //166
            "SI", //167
            "NO", //168
            "% metri sup.", //169
            "Metri x Sdoppiamento", //170
            "Pezze multiple", //171
            "Minuti invio dati", //172
            "Minuti x dichiarazione", //173
            "Minuti x non codificata", //174
            "Battute x marcia", //175
            "Segnali", //176
            "Fine subbio",//177
            "Check lav. prima",//178
            "Ordito",//179
            "Connesione al server (Verde = OK, Rosso = KO)",//180
            "Connessione scheda TexInp (Verde = OK, Rosso = KO)",//181
            "Rec da tx",//182
            "Click per cambiare lingua",//183
            "Click per selezionare la macchina",//184
            "Sfondo verde = macchina selezionata",//185
            "Metri turno",//186
            "Tempo oss.",//187
            "Tempo produz.",//188
            "Rotture ordito/Trama/Nr fermate",//189
            "Resa ind./comm",//190
            "Resa",//191
            "Data/ora inizio pezza",//192
            "Mt pezza reali/teorici",//193
            "Mt reali",//194
            "Mt teorici",//195
            "Tempo previsto a fine pezza",//196
            "Resa ind.: solo rotture ordito/trama e stop manuale",//197
            "Resa comm.: tutte le fermate",//198
            "Codice - Descrizione",//199
            "Colore",//200
            "Chili",//201
            "Titolo",//202
            "da",//203
            "a",//204
            "non è da lavorare alla macchina", //205
            "Teste",//206
            "Campionatura",//207
            "Disp. in transito",//208
            "Test di tutti i segnali",//209
            "Posizione I/O (0:3)",//210
            "Nr. lastre",//211
            "Peso netto",//212
            "Peso lordo",//213
            "Colli",//214
            "Metri prodotti / disposti",//215
            "Tempo previsto a fine disp.",//216
            "Chili prodotti / disposti",//217
            "Levate / Fermate totali",//218
            "Teste esaurite",//219
            "Inizio/Fine turno",//220
            "Causale fermata",//221
            "Inizio intervento",//222
            "Fine intervento",//223
            "Inizio disposizione",//224
            "Fine disposizione",//225
            "Cambio numero teste",//226
            "Modifica titolo",//227
            "Produzione valida",//228
            "Levata",//229
            "Gr. rocca",//230
            "Macchina in marcia",//231
            "Stop manuale",//232
            "Levata",//233
            "Rottura ingresso",//234
            "Rottura uscita",//235
            "Coeff.",//236
            "Secondi max levata",//237
            "Secondi max fermata generale",//238
            "Disp. multiple",//239
            "Cambio partita",//240
            "Fattore di produz. (gr/mt)",//241
            "Campionatura non attiva",//242
            "Modifica metri",//243
            "Collo",//244
            "Tara",//245
            "Peso collo",//246
            "Ristampa cartellino collo",//247
            "Controlli",//248
            "Stampa Report",//249
            "No stampa cartellini colli",//250
            "No stampa Packing List cliente",//251
            "Stampa Cartellino Scarto",//252
            "Nessun gruppo sospeso",//253
            "Nessun gruppo/subbio schedulato",//254
            "Fase errata",//255
            "Nessun gruppo/subbio in produzione",//256
            "Macchina in marcia",//257
            "Stop manuale",//258
            "Rottura filo",//259
            "Gruppo in produzione",//260
            "Gruppo non sospeso",//261
            "Gruppo già sospeso",//262
            "Fine sospensione gruppo",//263
            "Gruppi/Subbi schedulati",//264
            "Fasi da effettuare",//265
            "Subbio non esiste",//266
            "Subbio già\u00a0 prodotto",//267
            "subbi",//268
            "Subbi in orditura",//269
            "Inizio/Fine turno",//270
            "Causale fermata",//271
            "Inizio intervento",//272
            "Fine intervento",//273
            "Inizio gruppo/subbio",//274
            "Nuova fase",//275
            "Fine gruppo/subbio",//276
            "Sospensione gruppo",//277
            "Fine sospensione gruppo",//278
            "Nuovo subbio",//279
            "Nessun subbio da ordire",//280
            "Subbi da ordire",//281
            "Fine turno 1 ora in più",//282
            "Controlli",//283
            "Modifica controllo",//284
            "Modifica fermata",//285
            "Modifica collo",//286
            "Bilancia TCP.IP",//287
            "Codice file di log",//288
            "Gruppo",//289
            "Sez.",//290
            "La macchina non è multi-disposizione",//291
            "Annullata",//292
            "Nr. rocche",//293
            "Nr. testa iniziale (da 1)",//294
            "Riroccatrice",//295
            "Ritorcitoio",//296
            "Teste sovrapposte",//297
            "Scheda",//298
            "Levata unica",//299
            "Partita",//300
            "Numero teste",//301
            "Pezza non trovata",//302
            "Stampa cartellino",//303
            "nuova pezza",//304
            "Addetto non trovato",//305
            "Fase",//306
            "Da produzione", //307
            "Generico"
    };

    /**
     * English table, kept entry-for-entry in step with the Italian one: both have 309 slots, the
     * same empty slots and the same repeated blocks, so inglese[i] is always the translation of
     * italiano[i]. Any entry added to one array needs its counterpart at the same position here,
     * or every later lookup would show mismatched text. The final "Generic" entry has no //N
     * marker and sits at 308, matching "Generico". Wording may differ from a literal translation,
     * for example "Tirella" at 21 is "Sample" here, but the position, not the wording, decides
     * which message a caller gets.
     */
    static final String[] inglese = {
            "Shift start/end", //0
            "Stop cause", //1
            "Intervention start", //2
            "Intervention end", //3
            "Beam start", //4
            "Fabric change", //5
            "Fabrics functions", //6
            "Fabric end", //7
            "", //8
            "", //9
            "Quit program", //10
            "Machine parameters", //11
            "Digital input test", //12
            "Configuration file", //13
            "Log file", //14
            "Current fabric", //15
            "Fabrics current beam", //16
            "Scheduled beams", //17
            "Download beams", //18
            "", //19
            "Weft set", //20
            "Sample", //21
            "Fabric cutting", //22
            "Weft density (weft/dm)", //23
            "DOWN", //24
            "UP", //25
            "end manual stop", //26
            "Stop collecting data from machines", //27
            "Pt", //28
            "Ranking", //29
            "No scheduled fabric", //30
            "No open shift", //31
            "Shift start", //32
            "Shift end", //33
            "Intervention start", //34
            "Intervention end", //35
            "Spd.", //36
            "opened interventions", //37
            "Beam on tooling", //38
            "No current fabric", //39
            "art.", //40
            "Functions", //41
            "Utilities", //42
            "Emulator", //43
            "Fabrics", //44
            "dens.", //45
            "Fabric start", //46
            "col.", //47
            "beam", //48
            "mt.", //49
            "Confirm", //50
            "Residual meters not sufficient for fabric cutting", //51
            "OK", //52
            "QUIT", //53
            "Weft set", //54
            "fabrics exist of the current article/color", //55
            "Weft/dm", //56
            "Weft", //57
            "Cutting", //58
            "Function forbidden", //59
            "Machine productive", //60
            "Manual stop", //61
            "Warp break", //62
            "Weft break", //63
            "Aux weft break", //64
            "No connection to the database", //65
            "TexInp board not connected", //66
            "Error", //67
            "Scheduled start", //68
            "Defects", //69
            "Fabric", //70
            "Beam", //71
            "Article", //72
            "Color", //73
            "Meters", //74
            "Loom", //75
            "Shift", //76
            "User", //77
            "Yields", //78
            "Stops", //79
            "cancelled", //80
            "suspended", //81
            "Deletion", //82
            "Beam suspension", //83
            "Configuration is on: wait please", //84
            "Defect", //85
            "No inspectioned fabric", //86
            "Digital inputs", //87
            "Counters", //88
            "Encoder", //89
            "ITALIAN", //90
            "ENGLISH", //91
            "", //92
            "", //93
            "", //94
            "Rack", //95
            "Warps", //96
            "Machine length", //97
            "Counts/rev.", //98
            "Mm/rev.", //99
            "Shift start/end", //100
            "Fabric start", //101
            "Fabric end", //102
            "Defect end", //103
            "DEL", //104
            "Defect modify", //105
            "", //106
            "", //107
            "Other defects", //108
            "Invalid Barcode", //109
            "Machine", //110
            "Pay attention:", //111
            "fabrics to be weaved", //112
            "Intervention already opened by", //113
            "Start", //114
            "End", //115
            "No running intervention", //116
            "Please wait ...", //117
            "Wrong value", //118
            "Password", //119
            "Controlled production", //120
            "Non controlled production", //121
            "Stop", //122
            "No fabric to be inspectioned", //123
            "Fabric under inspection", //124
            "No continuos defect opened", //125
            "Defect opened", //126
            "No defect", //127
            "No order on working", //128
            "Machines list", //129
            "Art./Col.", //130
            "Working", //131
            "Order", //132
            "minutes to shift end", //133
            "Out-Carriage", //134
            "There is already a carriage at the end of the machine", //135
            "Order suffix", //136
            "orders", //137
            "Reworking", //138
            "No data to diplay", //139
            "Shift start/end", //140
            "Stop cause", //141
            "Intervention start", //142
            "Intervention end", //143
            "Order start", //144
            "Order end", //145
            "Non-planned working", //146
            "Out-Carriage start", //147
            "Out-Carriage end", //148
            "Carriage detail", //149
            "Working not found", //150
            "Order closed", //151
            "Order doesn't exist", //152
            "Working closed", //153
            "No working to do on the machine", //154
            "No fabric to be worked on the machine", //155
            "No carriage at the output of the machine", //156
            "No order on the out-carriage", //157
            "Carriage doesn't exist", //158
            "Orders on working", //159
            "Log file deleted", //160
            "No machine defined", //161
            "Server TCP-IP", //162
            "Date (0=MMDD,1=DDMM)", //163
            "No package", //164
            "Order not closed", //165
            "Wrong password", //166
            "YES", //167
            "NO", //168
            "% sup. meters", //169
            "Mt for fabric creation", //170
            "Multiple fabrics", //171
            "Minutes to send data", //172
            "Minutes to declare", //173
            "Minutes to non cod. stop", //174
            "Strokes for production", //175
            "Signals", //176
            "Beam end", //177
            "Check working before", //178
            "Warped", //179
            "Server connection (Green = OK, Red = KO)", //180
            "TexInp board conn (Green = OK, Red = KO)", //181
            "Rec to send", //182
            "Click to change language", //183
            "Click to change machine", //184
            "Green background = selected machine", //185
            "Shift mt", //186
            "Obs. time", //187
            "Prod. time", //188
            "Wart/Weft/Stop number", //189
            "Ind./Comm. yield", //190
            "Yield", //191
            "Fabric start time", //192
            "Real/Planned fabric mt", //193
            "Real mt", //194
            "Planned mt", //195
            "Computed time to fabric end", //196
            "Ind. yield: weft or warp breaks and manual stops only", //197
            "Comm. yield: every stop", //198
            "Code - Description", //199
            "Colour", //200
            "Kilos", //201
            "Yarn count", //202
            "from", //203
            "to", //204
            "isn't to be worked on the machine", //205
            "Heads", //206
            "Sampling", //207
            "Order outgoing", //208
            "Check every signal", //209
            "I/O position (0:3)", //210
            "Slabs nr.", //211
            "Net weight", //212
            "Gross weight", //213
            "Packages", //214
            "Worked / planned mt", //215
            "Computed time to order end", //216
            "Worked / planned kg", //217
            "Picks / Total stops", //218
            "No more heads available", //219
            "Shift start/end", //220
            "Stop cause", //221
            "Intervention start", //222
            "Intervention end", //223
            "Order start", //224
            "Order end", //225
            "Head number change", //226
            "Yarn count change", //227
            "Valid production", //228
            "Pick", //229
            "Cone weight", //230
            "Machine productive", //231
            "Manual stop", //232
            "Pick", //233
            "Input break", //234
            "Output break", //235
            "Coeff.", //236
            "Pick max. sec.", //237
            "Stop max. sec.", //238
            "Multiple orders", //239
            "Order change", //240
            "Production factor (gr/mt)", //241
            "Sampling isn't on", //242
            "Meters change", //243
            "Package", //244
            "Tare", //245
            "Package weight", //246
            "Package label reprint", //247
            "Checks", //248
            "Packing list print", //249
            "No print packages", //250
            "No print customer packing list", //251
            "Print Waste Tag", //252
            "No suspended group", //253
            "No planned group", //254
            "Wrong phase", //255
            "No working group/beam", //256
            "Machine productive", //257
            "Manual stop", //258
            "Warp break", //259
            "Group under working", //260
            "Group not suspended", //261
            "Group already suspended", //262
            "Suspension end group", //263
            "Planned groups/beams", //264
            "Phases still to be done", //265
            "Unknown beam", //266
            "Beam already warped", //267
            "beams", //268
            "Beams under warping", //269
            "Shift start/end", //270
            "Stop cause", //271
            "Intervention start", //272
            "Intervention end", //273
            "Group start", //274
            "New phase", //275
            "Group end", //276
            "Group suspension", //277
            "Restart suspended group", //278
            "New beam", //279
            "No beam to be warped", //280
            "Beams to be warped", //281
            "Shift end 1 hour more", //282
            "Controls", //283
            "Control change", //284
            "Stop change", //285
            "Package change", //286
            "Weight scale TCP.IP", //287
            "Log file code", //288
            "Group", //289
            "Sect.", //290
            "Machine is not multi-order", //291
            "Canceled", //292
            "Nr of cones", //293
            "Initial head (from 1)", //294
            "ReWinder", //295
            "Twister", //296
            "Overlapping heads", //297
            "Board", //298
            "Single pick", //299
            "Lot", //300
            "Heads number", //301
            "Fabric not found", //302
            "Label print", //303
            "new fabric", //304
            "Employee not found", //305
            "Phase", //306
            "By working", //307
            "Generic"
    };
}
