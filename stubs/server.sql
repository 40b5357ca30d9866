-- Stand-in for the plant's SQL Server database: schema and seed data (H2, MODE=MSSQLServer), read by ServerStandIn.
-- Dates are relative to today, so the seed is always current.
-- Machines of each kind: looms T1,T2 and inspection frame S5 (telai), spinning F3 (macchine.mac_id),
-- finishing N8010 (macchine.macchina), preparation P1 warper 'O' and P2 drawing-in 'I' (OR_macchine).

CREATE TABLE sistema (pezza_sdopp INT, minuti_invio_dati INT, minuti_attesa INT, minuti_ncod INT, metri_sdopp INT, pezze_multiple INT, tirelle INT,
	turno3primo INT, no_fnz_pezza INT, sec_ftl INT, sec_fer INT, sec_lev INT, lav_non_prev INT, perc_metri_sup INT, sigla_cliente VARCHAR(3), cliente INT);
CREATE TABLE telai (telaio VARCHAR(10), gruppo VARCHAR(10), battute_marcia INT, segnali INT, sezione VARCHAR(10), conti_giro INT, mm_giro INT,
	propagaTipo INT DEFAULT 0, propagaAddetto VARCHAR(5), propagaAddDescr VARCHAR(50), propagaGiorno VARCHAR(8), propagaTurno VARCHAR(10),
	anagrafiche INT DEFAULT 0, anagraficheCausale INT DEFAULT 0, anagraficheSubbio INT DEFAULT 0, anagrafichePezza VARCHAR(20) DEFAULT '');
CREATE TABLE macchine (macchina INT, mac_id INT, descrizione VARCHAR(50), gruppo VARCHAR(10), ditta VARCHAR(2), reparto VARCHAR(2), sta_id INT,
	address_bilancia INT DEFAULT 0, jigger CHAR(1) DEFAULT 'N', check_lav_prima CHAR(1) DEFAULT 'N', conti_giro INT DEFAULT 0, mm_giro INT DEFAULT 0,
	lunghezza FLOAT DEFAULT 0, tara FLOAT DEFAULT 0, collo_min INT DEFAULT 1, collo_max INT DEFAULT 999, dsr_id INT DEFAULT 0,
	max_out INT DEFAULT 0, coeff REAL DEFAULT 0, segnali INT DEFAULT 0, moxa VARCHAR(20) DEFAULT '', cau_id INT, metri_plc FLOAT DEFAULT 0,
	anagrafiche INT DEFAULT 0, anagraficheCausale INT DEFAULT 0);
CREATE TABLE OR_macchine (mac_id INT, descrizione VARCHAR(50), segnali INT, conti_giro INT, mm_giro INT, tipo CHAR(1),
	anagrafiche INT DEFAULT 0, anagraficheCausale INT DEFAULT 0);
CREATE TABLE postazioni_macchine (macchina INT, rotolo INT, inviaScarto INT DEFAULT 0, chili FLOAT DEFAULT 0, metri FLOAT DEFAULT 0, rep VARCHAR(2),
	num INT, prg INT, coloreBianco INT DEFAULT 0, note VARCHAR(200));
CREATE TABLE turni (tur_id VARCHAR(10), giorno DATE, inizio INT, fine INT);
CREATE TABLE addetti (add_id INT, add_descr VARCHAR(50), add_pw VARCHAR(10), no_fine_turno INT, turno INT, interventi INT);
CREATE TABLE causali_fermata (cau_id INT, descrizione VARCHAR(50), tipo INT, tipo_macchina INT);
CREATE TABLE sottocausali_fermata (cau_id INT, sot_id INT, descrizione VARCHAR(50));
CREATE TABLE causali_intervento (cau_id INT, descrizione VARCHAR(50));
CREATE TABLE sottocausali_intervento (cau_id INT, sot_id INT, descrizione VARCHAR(50));
CREATE TABLE causali_difetto (cau_id INT, descrizione VARCHAR(50), punti INT, tipo INT, tipo_macchina INT);
CREATE TABLE lavorazioni (macchina VARCHAR(10), lavorazione INT, descrizione VARCHAR(50));
CREATE TABLE segnalazioni (seg_id INT, seg_capdrive INT, seg_data DATETIME, seg_descr VARCHAR(200), telaio VARCHAR(10));

-- looms and inspection
CREATE TABLE pezze (pezza VARCHAR(20), pezza_madre VARCHAR(20), telaio VARCHAR(10), subbio INT, ordine INT, ordine_subbio VARCHAR(15), articolo VARCHAR(8),
	variante VARCHAR(10), partita_trama VARCHAR(10), partita2 VARCHAR(10), partita3 VARCHAR(10), dt_inizio_prod DATETIME, dt_fine_prod DATETIME,
	dt_iniz_prev DATETIME, mt_fare FLOAT, mt_teorici FLOAT, mt_prod FLOAT DEFAULT 0, flg_tirella CHAR(1) DEFAULT ' ', dens_prev FLOAT, dens_reale FLOAT,
	nr_capi INT, flg_inizio_subbio CHAR(1), flg_trasm_protex CHAR(1), flg_trasm_sched CHAR(1), flg_fine_riga CHAR(1), riga_subbio INT,
	tempo_oss INT, tempo_produz INT, tempo_fer INT, tempo_ferm_ro INT, tempo_ferm_rt INT, tempo_ferm_rt2 INT, tempo_ferm_man INT,
	tempo_ferm_non_cod INT, tempo_ferm_altre INT, tempo_ferm_cod INT, fermate INT, nro INT, nrt INT, n_ferm_man INT, n_ferm_non_cod INT,
	n_ferm_altre INT, battute INT DEFAULT 0);
CREATE TABLE riep_turni_telaio (telaio VARCHAR(10), giorno DATE, tur_id VARCHAR(10), addetto INT, dt_inizio DATETIME, dt_fine DATETIME,
	pezza_1_inizio VARCHAR(20), mt_inizio FLOAT, tempo_oss INT, tempo_produz INT, tempo_fer INT, tempo_ferm_man INT, tempo_ferm_ro INT,
	tempo_ferm_rt INT, tempo_ferm_non_cod INT, tempo_ferm_altre INT, fermate INT, battute BIGINT DEFAULT 0, mt_prod FLOAT);
CREATE TABLE fermate_telaio (telaio VARCHAR(10), cau_id INT, dt_inizio DATETIME, dt_fine DATETIME, durata INT, addetto INT, giorno DATE,
	tur_id VARCHAR(10), pezza VARCHAR(20), note VARCHAR(200));
CREATE TABLE interventi (macchina VARCHAR(10), cau_id INT, sot_id INT, addetto INT, dt_inizio DATETIME, dt_fine DATETIME, pezza VARCHAR(20));
CREATE TABLE subbi_attrezzaggio (telaio VARCHAR(10), dt_inizio DATETIME, dt_fine DATETIME, subbio INT, articolo VARCHAR(8));
CREATE TABLE difetti_pezza (pezza VARCHAR(20), specola VARCHAR(10), dt_difetto DATETIME, cau_id INT, tipo INT, punti INT, mt_inizio FLOAT,
	mt_fine FLOAT, addetto INT);
CREATE TABLE SP_riep_turni (macchina VARCHAR(10), giorno DATE, tur_id VARCHAR(10), addetto INT, dt_inizio DATETIME, dt_fine DATETIME, tempo_oss INT,
	tempo_produz INT, mt_totali FLOAT, mt_analizzati FLOAT, nr_pezze INT);
CREATE TABLE SP_dati_pezze (pezza VARCHAR(20), pezza_madre VARCHAR(20), specola VARCHAR(10), addetto INT, articolo VARCHAR(20), colore VARCHAR(20),
	densita FLOAT, inizio DATETIME, fine DATETIME, mt_teorici FLOAT, tempo_oss INT, nr_difetti INT, nr_puntuali INT, nr_continui INT, mt_totali FLOAT,
	mt_analizzati FLOAT, mt_abbuono FLOAT);
CREATE TABLE SP_dati_metri_non_anal (pezza VARCHAR(20), mt_inizio FLOAT, mt_fine FLOAT, add_id INT);

-- stops and shifts of the other machines
CREATE TABLE fermate (macchina VARCHAR(10), cau_id INT, dt_inizio DATETIME, dt_fine DATETIME, durata INT, addetto INT, giorno DATE, tur_id VARCHAR(10),
	pezza VARCHAR(20), note VARCHAR(200));
CREATE TABLE riep_turni (macchina INT, giorno DATE, tur_id VARCHAR(10), addetto INT, dt_inizio DATETIME, dt_fine DATETIME, ditta2 CHAR(3) DEFAULT '   ',
	tempo_oss INT, tempo_produz INT, tempo_ferma INT, tempo_varie INT, tempo_attre INT, nr_ferma INT, metri FLOAT DEFAULT 0, chili FLOAT DEFAULT 0,
	nr_rotoli INT DEFAULT 0, nr_dispo INT DEFAULT 0);
CREATE TABLE riep_turni_fil (macchina INT, giorno DATE, tur_id VARCHAR(10), addetto INT, dt_inizio DATETIME, dt_fine DATETIME, tempo_oss INT,
	tempo_produz INT, tempo_fer INT, fermate INT, metri FLOAT, chili FLOAT, chili_ril FLOAT, chili_camp FLOAT, tempo_fam1 INT, tempo_fam2 INT,
	tempo_fam3 INT, tempo_fam4 INT, tempo_fam5 INT, tempo_fam6 INT, tempo_fam7 INT);
CREATE TABLE OR_riep_turni (macchina INT, giorno DATE, tur_id VARCHAR(10), addetto INT, dt_inizio DATETIME, dt_fine DATETIME, tempo_oss INT,
	tempo_produz INT, tempo_fer INT, tempo_man INT, tempo_rot INT, tempo_alt INT, fermate INT, metri FLOAT);

-- spinning
CREATE TABLE dispositivi (dsp_id INT, dsp_sigla VARCHAR(3), mac_id INT, articolo VARCHAR(20), colore VARCHAR(20), partita VARCHAR(10), titolo FLOAT,
	gr_rocca FLOAT, kg_disposti FLOAT, saldato INT DEFAULT 0);
CREATE TABLE richieste (mac_id INT, dsr_id INT, dt_inizio DATETIME, dt_fine DATETIME, out INT, metri FLOAT, tempo_oss INT, tempo_fer INT,
	tempo_fam1 INT DEFAULT 0, tempo_fam2 INT DEFAULT 0, tempo_fam3 INT DEFAULT 0, tempo_fam4 INT DEFAULT 0, tempo_fam5 INT DEFAULT 0,
	tempo_fam6 INT DEFAULT 0, tempo_fam7 INT DEFAULT 0);
CREATE TABLE richieste_dsp (mac_id INT, dsr_id INT, dt_inizio_ric DATETIME, dsp_id INT, dsp_sigla VARCHAR(3), dt_inizio DATETIME, dt_fine DATETIME,
	out INT, titolo FLOAT, kg FLOAT, metri FLOAT, tipo_kg INT, sezione INT, gr_rocca FLOAT, partita VARCHAR(10));
CREATE TABLE riep_turni_dsp (mac_id INT, rit_giorno DATE, tur_id VARCHAR(10), dsr_id INT, dsp_id INT, dsp_sigla VARCHAR(3), rit_mt FLOAT DEFAULT 0,
	rit_kg FLOAT DEFAULT 0);
CREATE TABLE riep_turni_teste (mac_id INT, out INT, rit_data DATETIME, rit_giorno DATE, tur_id VARCHAR(10), rit_mt FLOAT, rit_kg FLOAT, dsr_id INT,
	dsp_id INT, dsp_sigla VARCHAR(3), rit_tprd INT, rit_tfer INT, rit_trot INT, rit_nrot INT, rit_nroc INT);

-- finishing
CREATE TABLE disposizioni (dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, articolo VARCHAR(20), colore VARCHAR(20), art_descr VARCHAR(50),
	col_descr VARCHAR(50), mt_disposti FLOAT, mt_greggi FLOAT, kg_disposti FLOAT, pezza INT DEFAULT 0, um VARCHAR(2), colli INT DEFAULT 0,
	altezza INT DEFAULT 0, lunghezza INT DEFAULT 0, numero INT DEFAULT 0, pesomt2 INT DEFAULT 0, perc_peso FLOAT DEFAULT 0, tara FLOAT DEFAULT 0,
	saldata INT DEFAULT 0);
CREATE TABLE disp_lavorazioni (dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, progressivo INT, lavorazione INT, articolo VARCHAR(20), sequenza INT);
CREATE TABLE disp_macchina (flg_gest CHAR(1), reparto VARCHAR(2), dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, progressivo INT,
	lavorazione INT, progress_dopo INT, lavoraz_dopo INT, lav_fatte VARCHAR(50), carrello INT, macchina INT, addetto CHAR(4), dt_inizio DATETIME,
	dt_fine DATETIME, flg_rilav CHAR(1), pezza INT, commento VARCHAR(100), tempo_oss INT, tempo_produz INT, tempo_varie INT, tempo_attre INT,
	tempo_ferma INT, nr_varie INT, nr_attre INT, nr_ferma INT, nr_rotoli INT DEFAULT 0, chili FLOAT DEFAULT 0, metri FLOAT DEFAULT 0,
	metri_fine_car FLOAT, changeCavalletto INT DEFAULT 0, cavalletto VARCHAR(6));
CREATE TABLE disp_packingList (dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, macchina INT, inizio DATETIME, fine DATETIME,
	tOss INT DEFAULT 0, tPrd INT DEFAULT 0, chili FLOAT DEFAULT 0);
CREATE TABLE carrelli (carrello INT, macchina INT, dt_inizio_cre DATETIME, dt_fine_cre DATETIME, nr_dispo_cre INT DEFAULT 0, metri_cre FLOAT,
	tempo_oss INT, tempo_produz INT, tempo_ferma INT, tempo_varie INT, tempo_attre INT);
CREATE TABLE disp_carrelli (dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, pezza INT, carrello INT, dt_inizio_cre DATETIME,
	dt_fine_cre DATETIME, progressivo_da INT, lavorazione_da INT, metri_da FLOAT DEFAULT 0, progressivo INT);
CREATE TABLE disp_pezze (flg_gest CHAR(1), dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, progressivo INT, pezza INT, metri FLOAT,
	chili FLOAT, inizio DATETIME, fine DATETIME, macchina INT, addetto CHAR(4), causale INT DEFAULT 0, abbuono FLOAT DEFAULT 0,
	fuoriMisura FLOAT DEFAULT 0, tara FLOAT DEFAULT 0, FinePezzaMadre INT DEFAULT 0);
CREATE TABLE disp_controlli (dsp_dit CHAR(2), dsp_rep CHAR(1), dsp_num INT, dsp_prg INT, macchina INT, data DATETIME, addetto CHAR(4), pezza INT,
	val1 FLOAT, val2 FLOAT, val3 FLOAT, val4 FLOAT, val5 FLOAT, val6 FLOAT);

-- preparation
CREATE TABLE OR_FASI (tipo CHAR(1), fase INT, descrizione VARCHAR(50), cau_id INT, sempre INT, produzione INT);
CREATE TABLE OR_GRUPPI (gruppo INT, mac_id INT, articolo VARCHAR(20), fili INT, metri FLOAT, dt_iniz_prev DATETIME, sospeso INT DEFAULT 0,
	in_orditura INT DEFAULT 0, ordito INT DEFAULT 0, saldato INT DEFAULT 0);
CREATE TABLE OR_GRUPPI_SUBBI (gruppo INT, subbio INT, subbiello INT, articolo VARCHAR(20), fili INT, metri FLOAT, ordito INT DEFAULT 0,
	incorsato INT DEFAULT 0);
CREATE TABLE OR_GRUPPI_DATI (gruppo INT, mac_id INT, dt_inizio DATETIME, dt_fine DATETIME, mt FLOAT, tempo_oss INT, tempo_car INT, tempo_inc INT,
	tempo_prd INT, tempo_str INT, tempo_fer INT, tempo_rot INT, tempo_man INT, tempo_alt INT, n_fer INT, n_rot INT, n_man INT, n_alt INT, n_roc INT,
	n_sez INT, dt_iniz_sosp DATETIME, dt_fine_sosp DATETIME);
CREATE TABLE OR_INCORSATURA_DATI (mac_id INT, subbio INT, subbiello INT, dt_inizio DATETIME, dt_fine DATETIME, tempo_oss INT, tempo_prd INT,
	tempo_fer INT, tempo_rot INT, tempo_man INT, tempo_alt INT, n_fer INT, n_rot INT, n_man INT, n_alt INT);
CREATE TABLE OR_FASI_DATI (mac_id INT, fase INT, gruppo INT, subbio INT, subbiello INT, dt_inizio DATETIME, dt_fine DATETIME, tempo_oss INT,
	tempo_fer INT, tempo_prd INT);

-- seed ------------------------------------------------------------------------------------------------------------

INSERT INTO sistema VALUES (9000001, 5, 10, 5, 50, 0, 1, 0, 0, 30, 60, 600, 1, 10, '', -1);

INSERT INTO telai (telaio, gruppo, battute_marcia, segnali, sezione, conti_giro, mm_giro) VALUES
	('1', 'A', 3, 0, '1', 0, 0), ('2', 'A', 3, 0, '1', 0, 0), ('5', 'A', 0, 0, '1', 100, 500);
INSERT INTO macchine (macchina, descrizione, gruppo, ditta, reparto, sta_id) VALUES (8010, 'RAMEUSE', '1', '01', 'F', 1);
INSERT INTO macchine (mac_id, descrizione, gruppo, ditta, sta_id, max_out, coeff, segnali) VALUES (3, 'FILATOIO', '1', '01', 1, 48, 1.0, 3);
INSERT INTO OR_macchine (mac_id, descrizione, segnali, conti_giro, mm_giro, tipo) VALUES (1, 'ORDITOIO 1', 0, 100, 500, 'O'), (2, 'INCORSATRICE 2', 0, 0, 0, 'I');
INSERT INTO postazioni_macchine (macchina, rotolo) VALUES (8010, 1);

-- three shifts a day from yesterday to two weeks ahead
INSERT INTO turni SELECT '1', DATEADD('DAY', X, CURRENT_DATE), 360, 840 FROM SYSTEM_RANGE(-1, 14);
INSERT INTO turni SELECT '2', DATEADD('DAY', X, CURRENT_DATE), 840, 1320 FROM SYSTEM_RANGE(-1, 14);
INSERT INTO turni SELECT '3', DATEADD('DAY', X, CURRENT_DATE), 1320, 360 FROM SYSTEM_RANGE(-1, 14);

INSERT INTO addetti VALUES (1, 'ROSSI MARIO', '', 0, 1, 1), (2, 'BIANCHI LUCA', '1234', 0, 1, 1), (3, 'VERDI ANNA', '', 1, 1, 0), (4, 'NERI PAOLO', '', 0, 0, 1);

INSERT INTO causali_fermata VALUES
	(3, 'FERMO TRAMA 2', 0, 1), (5, 'FERMO NON CODIFICATO', 0, 1),
	(7, 'CAMBIO ARTICOLO', 1, 1), (8, 'MANUTENZIONE', 1, 1), (9, 'MANCANZA FILATO', 1, 1), (10, 'CAMBIO SUBBIO', 2, 1),
	(2, 'ROTTURA', 0, 2), (5, 'MANCANZA ROCCHE', 0, 2), (7, 'LEVATA', 0, 2), (8, 'FERMO SEZIONE', 0, 2),
	(9, 'PULIZIA', 1, 2), (10, 'MANUTENZIONE', 1, 2), (11, 'MANCANZA MATERIALE', 1, 2),
	(1, 'VARIE', 1, 3), (2, 'ATTREZZAGGIO', 2, 3), (3, 'GUASTO', 1, 3), (4, 'MANCANZA PERSONALE', 1, 3),
	(2, 'CARICO CANTRA', 3, 4), (3, 'INCORSATURA', 3, 4), (4, 'ORDITURA', 0, 4), (5, 'ALTRE', 3, 4);
INSERT INTO sottocausali_fermata VALUES (8, 1, 'MECCANICA'), (8, 2, 'ELETTRICA');
INSERT INTO causali_intervento VALUES (1, 'MECCANICO'), (2, 'ELETTRICO'), (3, 'LUBRIFICAZIONE');
INSERT INTO sottocausali_intervento VALUES (1, 1, 'CINGHIA'), (1, 2, 'CUSCINETTO'), (2, 1, 'MOTORE');
INSERT INTO causali_difetto VALUES
	(1, 'NODO', 1, 1, 5), (2, 'BARRA', 3, 2, 5), (3, 'MACCHIA', 2, 1, 5), (4, 'TRAMA ROTTA', 4, 2, 5),
	(101, 'FUORI MISURA', 0, 0, 3), (102, 'ABBUONO', 0, 0, 3), (103, 'MACCHIA', 0, 0, 3), (104, 'BUCO', 0, 0, 3), (105, 'SFILACCIATO', 0, 0, 3);
INSERT INTO lavorazioni VALUES ('8010', 10, 'RAMATURA'), ('8010', 20, 'FISSAGGIO'), ('8010', 30, 'ASCIUGATURA');

-- loom schedule: beams 11 (loom 1) and 12 (loom 2), metres in mm
INSERT INTO pezze (pezza, telaio, subbio, ordine, articolo, variante, dt_iniz_prev, mt_teorici, dens_prev, nr_capi) VALUES
	('P1100001', '1', 11, 5001, 'ART00001', '01', DATEADD('HOUR', 1, CURRENT_TIMESTAMP), 100000, 30, 2),
	('P1100002', '1', 11, 5001, 'ART00001', '01', DATEADD('HOUR', 9, CURRENT_TIMESTAMP), 100000, 30, 2),
	('P1100003', '1', 11, 5001, 'ART00001', '02', DATEADD('HOUR', 17, CURRENT_TIMESTAMP), 80000, 30, 1),
	('P1200001', '2', 12, 5002, 'ART00002', '01', DATEADD('HOUR', 2, CURRENT_TIMESTAMP), 120000, 28, 3),
	('P1200002', '2', 12, 5002, 'ART00002', '01', DATEADD('HOUR', 12, CURRENT_TIMESTAMP), 120000, 28, 3);

-- spinning devices (5001: planned on F3; 5009: not planned)
INSERT INTO dispositivi (dsp_id, dsp_sigla, mac_id, articolo, colore, partita, titolo, gr_rocca, kg_disposti) VALUES
	(5001, 'A', 3, 'LANA28', 'BLU', 'L01', 28, 1500, 300), (5001, 'B', 3, 'LANA28', 'ROSSO', 'L02', 28, 1500, 200),
	(5002, 'A', 3, 'COT40', 'BIANCO', 'L03', 0, 1200, 150), (5009, 'A', 7, 'LANA36', 'NERO', 'L04', 36, 1000, 100);

-- finishing orders: 12345678.1 has its next process (20 FISSAGGIO) on N8010, 12345678.2 has none there, 22222222.1 is closed
INSERT INTO disposizioni (dsp_dit, dsp_rep, dsp_num, dsp_prg, articolo, colore, art_descr, col_descr, mt_disposti, mt_greggi, kg_disposti, um,
	colli, altezza, lunghezza, numero, pesomt2, perc_peso, tara, saldata) VALUES
	('01', 'F', 12345678, 1, 'TESS01', 'BLU', 'TESSUTO LANA', 'BLU NOTTE', 500, 520, 150, 'MT', 5, 150, 0, 0, 300, 0, 0, 0),
	('01', 'F', 12345678, 2, 'TESS01', 'ROSSO', 'TESSUTO LANA', 'ROSSO', 300, 310, 90, 'MT', 3, 150, 0, 0, 300, 0, 0, 0),
	('01', 'R', 12345678, 1, 'TESS01', 'BLU', 'TESSUTO LANA', 'BLU NOTTE', 100, 100, 30, 'MT', 1, 150, 0, 0, 300, 0, 0, 0),
	('01', 'F', 22222222, 1, 'TESS02', 'NERO', 'TESSUTO COTONE', 'NERO', 200, 200, 60, 'KG', 2, 140, 0, 0, 250, 0, 0, 1);
INSERT INTO disp_lavorazioni VALUES
	('01', 'F', 12345678, 1, 1, 5, 'TESS01', 1), ('01', 'F', 12345678, 1, 2, 20, 'TESS01', 2), ('01', 'F', 12345678, 1, 3, 40, 'TESS01', 3),
	('01', 'F', 12345678, 2, 1, 5, 'TESS01', 1), ('01', 'F', 12345678, 2, 2, 40, 'TESS01', 2),
	('01', 'F', 22222222, 1, 1, 10, 'TESS02', 1), ('01', 'F', 22222222, 1, 2, 30, 'TESS02', 2);
INSERT INTO disp_pezze (flg_gest, dsp_dit, dsp_rep, dsp_num, dsp_prg, progressivo, pezza, metri, chili, inizio, fine, macchina, addetto) VALUES
	('2', '01', 'F', 22222222, 1, 1, 101, 100, 30, DATEADD('HOUR', -3, CURRENT_TIMESTAMP), DATEADD('HOUR', -2, CURRENT_TIMESTAMP), 8010, '0001'),
	('2', '01', 'F', 22222222, 1, 2, 102, 98.5, 29.5, DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', -1, CURRENT_TIMESTAMP), 8010, '0001');
INSERT INTO carrelli (carrello, nr_dispo_cre) VALUES (1, 0), (2, 1), (3, 0);
INSERT INTO disp_carrelli (dsp_dit, dsp_rep, dsp_num, dsp_prg, pezza, carrello, dt_inizio_cre, progressivo_da, lavorazione_da, metri_da, progressivo) VALUES
	('01', 'F', 22222222, 1, 0, 2, DATEADD('HOUR', -4, CURRENT_TIMESTAMP), 1, 10, 198.5, 1);

-- preparation: groups to warp on P1, beams already warped to draw in on P2
INSERT INTO OR_FASI VALUES ('O', 1, 'CARICO CANTRA', 2, 1, 0), ('O', 2, 'ORDITURA', 4, 1, 1), ('O', 3, 'INSUBBIATURA', 5, 0, 0),
	('I', 1, 'PREPARAZIONE', 5, 0, 0), ('I', 2, 'INCORSATURA', 3, 1, 1);
INSERT INTO OR_GRUPPI (gruppo, mac_id, articolo, fili, metri, dt_iniz_prev) VALUES
	(101, 1, 'ART00001', 4800, 1200, DATEADD('HOUR', 2, CURRENT_TIMESTAMP)), (102, 1, 'ART00002', 5200, 900, DATEADD('HOUR', 8, CURRENT_TIMESTAMP));
INSERT INTO OR_GRUPPI_SUBBI VALUES (101, 21, 0, 'ART00001', 4800, 600, 0, 0), (101, 22, 0, 'ART00001', 4800, 600, 0, 0),
	(102, 23, 0, 'ART00002', 5200, 900, 0, 0), (100, 20, 1, 'ART00003', 3600, 800, 1, 0);
INSERT INTO OR_GRUPPI (gruppo, mac_id, articolo, fili, metri, ordito) VALUES (100, 1, 'ART00003', 3600, 800, 1);

-- loom 3 with a one-piece beam; an open setup on loom 1 for the start of beam to end
INSERT INTO telai (telaio, gruppo, battute_marcia, segnali, sezione, conti_giro, mm_giro) VALUES ('3', 'A', 3, 0, '1', 0, 0);
INSERT INTO pezze (pezza, telaio, subbio, ordine, articolo, variante, dt_iniz_prev, mt_teorici, dens_prev, nr_capi) VALUES
	('P1300001', '3', 13, 5004, 'ART00004', '01', DATEADD('HOUR', 3, CURRENT_TIMESTAMP), 60000, 30, 1);
INSERT INTO subbi_attrezzaggio (telaio, dt_inizio) VALUES ('1', DATEADD('HOUR', -1, CURRENT_TIMESTAMP));
-- six-digit finishing orders (the keypad takes six digits): 654321.1 in departments F and R, 654321.2 in F only
INSERT INTO disposizioni (dsp_dit, dsp_rep, dsp_num, dsp_prg, articolo, colore, art_descr, col_descr, mt_disposti, mt_greggi, kg_disposti, um,
	colli, altezza, lunghezza, numero, pesomt2, perc_peso, tara, saldata) VALUES
	('01', 'F', 654321, 1, 'TESS03', 'VERDE', 'TESSUTO LINO', 'VERDE', 400, 410, 120, 'MT', 4, 150, 0, 0, 300, 0, 0, 0),
	('01', 'R', 654321, 1, 'TESS03', 'VERDE', 'TESSUTO LINO', 'VERDE', 100, 100, 30, 'MT', 1, 150, 0, 0, 300, 0, 0, 0),
	('01', 'F', 654321, 2, 'TESS03', 'GIALLO', 'TESSUTO LINO', 'GIALLO', 250, 260, 75, 'MT', 3, 150, 0, 0, 300, 10, 1.5, 0);
INSERT INTO disp_lavorazioni VALUES
	('01', 'F', 654321, 1, 1, 5, 'TESS03', 1), ('01', 'F', 654321, 1, 2, 20, 'TESS03', 2),
	('01', 'R', 654321, 1, 1, 30, 'TESS03', 1), ('01', 'F', 654321, 2, 1, 10, 'TESS03', 1), ('01', 'F', 654321, 2, 2, 40, 'TESS03', 2);
-- a second spinning machine (F6)
INSERT INTO macchine (mac_id, descrizione, gruppo, ditta, sta_id, max_out, coeff, segnali) VALUES (6, 'FILATOIO 6', '1', '01', 1, 24, 1.0, 3);
-- drawing-in machine without beams (segnali bit 1) and a warper with no groups
INSERT INTO OR_macchine (mac_id, descrizione, segnali, conti_giro, mm_giro, tipo) VALUES (3, 'INCORSATRICE 3', 1, 0, 0, 'I'), (4, 'ORDITOIO 4', 0, 0, 0, 'O');
-- a fifth worker
INSERT INTO addetti VALUES (5, 'GIALLI ELSA', '', 1, 0, 1);
