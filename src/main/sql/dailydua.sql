-- Source of src/main/assets/databases/dailydua.db:
--   sqlite3 src/main/assets/databases/dailydua.db < src/main/sql/dailydua.sql
-- DatabaseAccess reads the columns by position: id, topic, dua, translation, transliteration, reference.
PRAGMA user_version = 2;
CREATE TABLE ramadan_duas (
    id INTEGER PRIMARY KEY,
    topic TEXT,
    dua TEXT,
    translation TEXT,
    transliteration TEXT,
    reference TEXT
);
INSERT INTO ramadan_duas (topic, dua, translation, transliteration, reference) VALUES
('Breaking the fast',
 'ذَهَبَ الظَّمَأُ وَابْتَلَّتِ الْعُرُوقُ وَثَبَتَ الْأَجْرُ إِنْ شَاءَ اللَّهُ',
 'The thirst is gone, the veins are moist again, and the reward is sure, if Allah wills.',
 'Dhahaba al-zama''u wabtallatil-''urooqu wa thabatal-ajru in sha Allah',
 'Sunan Abi Dawud 2357'),
('At iftar',
 'اللَّهُمَّ لَكَ صُمْتُ وَعَلَى رِزْقِكَ أَفْطَرْتُ',
 'O Allah, for You I fasted, and with what You provided I break my fast.',
 'Allahumma laka sumtu wa ''ala rizqika aftartu',
 'Sunan Abi Dawud 2358'),
('Laylat al-Qadr',
 'اللَّهُمَّ إِنَّكَ عَفُوٌّ تُحِبُّ الْعَفْوَ فَاعْفُ عَنِّي',
 'O Allah, You pardon much and You love to pardon, so pardon me.',
 'Allahumma innaka ''afuwwun tuhibbul-''afwa fa''fu ''anni',
 'Jami at-Tirmidhi 3513'),
('Seeing the new moon',
 'اللَّهُمَّ أَهِلَّهُ عَلَيْنَا بِالْيُمْنِ وَالْإِيمَانِ وَالسَّلَامَةِ وَالْإِسْلَامِ رَبِّي وَرَبُّكَ اللَّهُ',
 'O Allah, let this moon rise over us with blessing and faith, with safety and Islam. My Lord and your Lord is Allah.',
 'Allahumma ahillahu ''alayna bil-yumni wal-imani was-salamati wal-islam, rabbi wa rabbuk-Allah',
 'Jami at-Tirmidhi 3451'),
('Breaking the fast with others',
 'أَفْطَرَ عِنْدَكُمُ الصَّائِمُونَ وَأَكَلَ طَعَامَكُمُ الْأَبْرَارُ وَصَلَّتْ عَلَيْكُمُ الْمَلَائِكَةُ',
 'May fasting people break their fast with you, may good people eat your food, and may the angels pray for you.',
 'Aftara ''indakumus-sa''imoon, wa akala ta''amakumul-abrar, wa sallat ''alaykumul-mala''ikah',
 'Sunan Abi Dawud 3854'),
('For good in both worlds',
 'رَبَّنَا آتِنَا فِي الدُّنْيَا حَسَنَةً وَفِي الْآخِرَةِ حَسَنَةً وَقِنَا عَذَابَ النَّارِ',
 'Our Lord, give us good in this world and good in the next, and keep us safe from the punishment of the Fire.',
 'Rabbana atina fid-dunya hasanatan wa fil-akhirati hasanatan wa qina ''adhaban-nar',
 'Quran 2:201'),
('For forgiveness',
 'رَبِّ اغْفِرْ لِي وَتُبْ عَلَيَّ إِنَّكَ أَنْتَ التَّوَّابُ الرَّحِيمُ',
 'My Lord, forgive me and accept my repentance; You are the One who accepts repentance, the Merciful.',
 'Rabbighfir li wa tub ''alayya innaka antat-tawwabur-rahim',
 'Jami at-Tirmidhi 3434');
