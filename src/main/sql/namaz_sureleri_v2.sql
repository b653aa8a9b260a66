-- The bundled database (assets/namaz_sureleri_v2.sqlite), built from this file by the Maven build
-- with sqlite3. Sample content written for this project: the tables and columns that the app's
-- queries read, a few sures and duas, their pages, ayets, coordinates, meals and sounds.

CREATE TABLE Sureler (sure_id INTEGER PRIMARY KEY, sure_dua TEXT, reveal_order INTEGER, page_quran INTEGER,
                      ayet_count INTEGER, juzz INTEGER, arabic_name TEXT, search_strings TEXT);
CREATE TABLE Sure_Keys (sure_id INTEGER, lang_id INTEGER, text TEXT);
CREATE TABLE Sure_Place_Keys (sure_id INTEGER, lang_id INTEGER, text TEXT);
CREATE TABLE Sure_Info_Keys (sure_id INTEGER, lang_id INTEGER, text TEXT);
CREATE TABLE Pages (id INTEGER PRIMARY KEY, sure_id INTEGER, page_no INTEGER, image TEXT);
-- ayet_id is sure_id * 1000 + sure_index; page_id is Pages.id.
CREATE TABLE Ayetler (ayet_id INTEGER PRIMARY KEY, sure_id INTEGER, sure_index INTEGER, page_quran INTEGER,
                      page_id INTEGER, arabic_text TEXT);
-- In thousandths of the page; an ayet runs right to left from (x_start, y_start) to (x_end, y_end).
CREATE TABLE Coordinates (ayet_id INTEGER, x_start INTEGER, y_start INTEGER, x_end INTEGER, y_end INTEGER);
CREATE TABLE Mealler (meal_id INTEGER PRIMARY KEY, kind_id INTEGER, text TEXT);
CREATE TABLE Ayet_Meal (ayet_id INTEGER, meal_id INTEGER);
-- kind 1: sounds/ of the expansion file; kind 8: a downloaded reader's zip; kind 100: dua pages.
CREATE TABLE Sounds (sound_id INTEGER PRIMARY KEY, kind_id INTEGER, file_name TEXT);
CREATE TABLE Ayet_Sound (ayet_id INTEGER, sound_id INTEGER);
CREATE TABLE Lists (id INTEGER PRIMARY KEY, type TEXT, name TEXT, desc TEXT, active INTEGER, lang_id INTEGER);

INSERT INTO Sureler VALUES
    (1, 'sure', 5, 1, 7, 1, 'الفاتحة', 'fatiha'),
    (2, 'sure', 87, 42, 1, 3, 'آية الكرسي', 'ayetelkursi'),
    (3, 'sure', 87, 49, 2, 3, 'آمن الرسول', 'amenerrasulu'),
    (112, 'sure', 22, 604, 4, 30, 'الإخلاص', 'ihlas'),
    (115, 'dua', 0, 0, 1, 0, 'اللهم بارك', 'allahummebarik'),
    (120, 'dua', 0, 0, 1, 0, 'الأذان', 'ezan'),
    (124, 'dua', 0, 0, 3, 0, 'التسبيحات', 'tesbihat'),
    (127, 'dua', 0, 0, 1, 0, 'سبحانك', 'subhaneke');

INSERT INTO Sure_Keys VALUES
    (1, 1, 'Fâtiha'), (2, 1, 'Âyet''el-Kürsî'), (3, 1, 'Âmenerrasûlü'), (112, 1, 'İhlâs'),
    (115, 1, 'Allahümme Bârik'), (120, 1, 'Ezan'), (124, 1, 'Namaz Tesbihatı'), (127, 1, 'Sübhâneke');

INSERT INTO Sure_Place_Keys VALUES (1, 1, 'Mekke'), (2, 1, 'Medine'), (3, 1, 'Medine'), (112, 1, 'Mekke');

-- For sures the info text, for duas the meal (HTML for the page duas 124 and 129).
INSERT INTO Sure_Info_Keys VALUES
    (1, 1, 'Kitabın açılışı olan yedi ayetlik sure; her rekatta okunur.'),
    (2, 1, 'Bakara suresinin 255. ayeti; Allah''ın diri ve her şeye hâkim oluşunu anlatır.'),
    (3, 1, 'Bakara suresinin son iki ayeti; iman esasları ve bağışlanma duası.'),
    (112, 1, 'Allah''ın bir ve eşsiz oluşunu anlatan dört ayetlik kısa sure.'),
    (115, 1, 'Allah''ım, Muhammed''e ve onun ailesine bereket ver.'),
    (120, 1, 'Namaza çağrı: Allah en büyüktür, haydi namaza, haydi kurtuluşa.'),
    (124, 1, '<b>Namaz Tesbihatı</b><br/>Farzdan sonra otuz üçer kez tesbih, hamd ve tekbir getirilir.'),
    (127, 1, 'Allah''ım, seni hamdinle tenzih ederim; adın yüce, şanın büyüktür.');

INSERT INTO Pages VALUES
    (1, 1, 1, '001.png'), (2, 2, 1, '042.png'), (3, 3, 1, '049.png'), (4, 3, 2, '050.png'),
    (5, 112, 1, '604.png'), (6, 115, 1, 'barik.png'), (7, 120, 1, 'ezan.png'), (8, 124, 1, 'tesbihat.png'),
    (9, 127, 1, 'subhaneke.png');

INSERT INTO Ayetler VALUES
    (1001, 1, 1, 1, 1, 'بِسْمِ اللَّهِ الرَّحْمَنِ الرَّحِيمِ'),
    (1002, 1, 2, 1, 1, 'الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ'),
    (1003, 1, 3, 1, 1, 'الرَّحْمَنِ الرَّحِيمِ'),
    (1004, 1, 4, 1, 1, 'مَالِكِ يَوْمِ الدِّينِ'),
    (1005, 1, 5, 1, 1, 'إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ'),
    (1006, 1, 6, 1, 1, 'اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ'),
    (1007, 1, 7, 1, 1, 'صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ'),
    (2255, 2, 255, 42, 2, 'اللَّهُ لَا إِلَهَ إِلَّا هُوَ الْحَيُّ الْقَيُّومُ'),
    (3285, 3, 285, 49, 3, 'آمَنَ الرَّسُولُ بِمَا أُنْزِلَ إِلَيْهِ مِنْ رَبِّهِ'),
    (3286, 3, 286, 50, 4, 'لَا يُكَلِّفُ اللَّهُ نَفْسًا إِلَّا وُسْعَهَا'),
    (112001, 112, 1, 604, 5, 'قُلْ هُوَ اللَّهُ أَحَدٌ'),
    (112002, 112, 2, 604, 5, 'اللَّهُ الصَّمَدُ'),
    (112003, 112, 3, 604, 5, 'لَمْ يَلِدْ وَلَمْ يُولَدْ'),
    (112004, 112, 4, 604, 5, 'وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ'),
    (124001, 124, 1, 999, 8, 'سُبْحَانَ اللَّهِ'),
    (124002, 124, 2, 999, 8, 'الْحَمْدُ لِلَّهِ'),
    (124003, 124, 3, 999, 8, 'اللَّهُ أَكْبَرُ');

-- Fatiha's lines are those of DrawableImageView.mLinesFatiha, one ayet a line; the others follow
-- mLinesNormal. An ayet's y_end sits 35 above its last line's bottom, as getSelectedAyet counts an
-- ayet down to 35 below y_end.
INSERT INTO Coordinates VALUES
    (1001, 850, 95, 150, 95), (1002, 850, 145, 150, 145), (1003, 850, 195, 150, 195),
    (1004, 850, 245, 150, 245), (1005, 850, 295, 150, 295), (1006, 850, 345, 150, 345),
    (1007, 850, 395, 150, 395),
    (2255, 900, 102, 300, 365),
    (3285, 900, 102, 400, 435),
    (3286, 900, 102, 200, 625),
    (112001, 900, 100, 200, 100), (112002, 900, 165, 200, 165), (112003, 900, 235, 200, 235),
    (112004, 900, 305, 200, 305),
    (124001, 900, 100, 200, 100), (124002, 900, 165, 200, 165), (124003, 900, 235, 200, 235);

-- Kind 2 is the default meal, kind 3 the other one; kind 3 gives Fatiha 6 and 7 one meal.
INSERT INTO Mealler VALUES
    (1, 2, 'Esirgeyen ve bağışlayan Allah''ın adıyla.'),
    (2, 2, 'Övgü, bütün varlıkların Rabbi olan Allah''adır.'),
    (3, 2, 'O, esirgeyendir, bağışlayandır.'),
    (4, 2, 'Hesap gününün sahibidir.'),
    (5, 2, 'Yalnız sana kulluk eder, yalnız senden yardım dileriz.'),
    (6, 2, 'Bizi doğru yola ilet.'),
    (7, 2, 'Nimet verdiklerinin yoluna.'),
    (8, 2, 'Allah''tan başka ilah yoktur; O diridir, her şeyi ayakta tutandır.'),
    (9, 2, 'Peygamber, Rabbinden kendisine indirilene iman etti.'),
    (10, 2, 'Allah kimseye gücünün yetmediğini yüklemez.'),
    (11, 2, 'De ki: O, Allah''tır, birdir.'),
    (12, 2, 'Allah, her şeyin kendisine yöneldiğidir.'),
    (13, 2, 'Doğurmamış ve doğmamıştır.'),
    (14, 2, 'Hiçbir şey O''na denk değildir.'),
    (15, 2, 'Allah''ı her eksiklikten tenzih ederim.'),
    (16, 2, 'Hamd Allah''adır.'),
    (17, 2, 'Allah en büyüktür.'),
    (101, 3, 'Her işe, rahmeti geniş olan Allah''ın adını anarak başlarız.'),
    (102, 3, 'Bütün övgüler, âlemleri yaratıp yöneten Allah''a aittir.'),
    (103, 3, 'Rahmeti her şeyi kuşatan, merhameti sonsuz olandır.'),
    (104, 3, 'Karşılık gününde hüküm yalnız O''nundur.'),
    (105, 3, 'Kulluğumuz da yardım dileğimiz de yalnız sanadır.'),
    (106, 3, 'Bizi dosdoğru yola, nimet verdiğin kimselerin yoluna ilet.'),
    (108, 3, 'O''ndan başka tanrı yoktur; yaratılmışları her an ayakta tutan O''dur.'),
    (109, 3, 'Elçi ve inananlar, Rablerinden indirilene inandılar.'),
    (110, 3, 'Allah her cana ancak taşıyabileceği kadarını yükler.'),
    (111, 3, 'Söyle: Allah tektir.'),
    (112, 3, 'Allah hiçbir şeye muhtaç değildir, her şey O''na muhtaçtır.'),
    (113, 3, 'O, kimseden doğmadı, kimseyi doğurmadı.'),
    (114, 3, 'O''na denk olan hiçbir şey yoktur.'),
    (115, 3, 'Sübhanallah: Allah her kusurdan uzaktır.'),
    (116, 3, 'Elhamdülillah: övgü Allah''a aittir.'),
    (117, 3, 'Allahu ekber: Allah her şeyden büyüktür.');

INSERT INTO Ayet_Meal VALUES
    (1001, 1), (1002, 2), (1003, 3), (1004, 4), (1005, 5), (1006, 6), (1007, 7), (2255, 8), (3285, 9),
    (3286, 10), (112001, 11), (112002, 12), (112003, 13), (112004, 14), (124001, 15), (124002, 16),
    (124003, 17),
    (1001, 101), (1002, 102), (1003, 103), (1004, 104), (1005, 105), (1006, 106), (1007, 106),
    (2255, 108), (3285, 109), (3286, 110), (112001, 111), (112002, 112), (112003, 113), (112004, 114),
    (124001, 115), (124002, 116), (124003, 117);

-- Every ayet has its own sound file: of kind 1 in the expansion file's sounds/, of kind 8 in the
-- downloaded reader's zip, of kind 100 for the dua page 124.
INSERT INTO Sounds SELECT ayet_id, 1, printf('%06d.wav', ayet_id) FROM Ayetler WHERE sure_id < 115;
INSERT INTO Sounds SELECT 1000000 + ayet_id, 8, printf('%06d.wav', ayet_id) FROM Ayetler WHERE sure_id < 115;
INSERT INTO Sounds SELECT 2000000 + ayet_id, 100, printf('%06d.wav', ayet_id) FROM Ayetler WHERE sure_id = 124;
INSERT INTO Ayet_Sound SELECT Ayetler.ayet_id, Sounds.sound_id FROM Ayetler
    JOIN Sounds ON Sounds.sound_id % 1000000 = Ayetler.ayet_id;

INSERT INTO Lists VALUES
    (2, 'meal', 'Sade Meal', 'Kısa ve sade bir meal', 1, 1),
    (3, 'meal', 'Açıklamalı Meal', 'Biraz daha açık bir meal', 1, 1);
