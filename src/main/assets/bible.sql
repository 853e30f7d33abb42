-- Sample data written for this project (short French summaries, not a published Bible text).
-- The app's Bible database. Statements are separated by ";" at line end.
CREATE TABLE books (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, testament INTEGER NOT NULL, book_number INTEGER NOT NULL);
CREATE TABLE verses (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL, mark TEXT NOT NULL DEFAULT '0', bis TEXT NOT NULL DEFAULT '0', fav TEXT NOT NULL DEFAULT '0', notas TEXT NOT NULL DEFAULT '', date TEXT NOT NULL DEFAULT '');
CREATE INDEX verses_chapter ON verses (libro, capitulo);
CREATE TABLE comments (book_number INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL);
CREATE TABLE extras (book_number INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL);
INSERT INTO books (_id, nombre, testament, book_number) VALUES
(1,'Genèse',1,10),
(2,'Exode',1,20),
(3,'Lévitique',1,30),
(4,'Nombres',1,40),
(5,'Deutéronome',1,50),
(6,'Josué',1,60),
(7,'Juges',1,70),
(8,'Ruth',1,80),
(9,'1 Samuel',1,90),
(10,'2 Samuel',1,100),
(11,'1 Rois',1,110),
(12,'2 Rois',1,120),
(13,'1 Chroniques',1,130),
(14,'2 Chroniques',1,140),
(15,'Esdras',1,150),
(16,'Néhémie',1,160),
(17,'Esther',1,170),
(18,'Job',1,180),
(19,'Psaumes',1,190),
(20,'Proverbes',1,200),
(21,'Ecclésiaste',1,210),
(22,'Cantique des cantiques',1,220),
(23,'Ésaïe',1,230),
(24,'Jérémie',1,240),
(25,'Lamentations',1,250),
(26,'Ézéchiel',1,260),
(27,'Daniel',1,270),
(28,'Osée',1,280),
(29,'Joël',1,290),
(30,'Amos',1,300),
(31,'Abdias',1,310),
(32,'Jonas',1,320),
(33,'Michée',1,330),
(34,'Nahum',1,340),
(35,'Habacuc',1,350),
(36,'Sophonie',1,360),
(37,'Aggée',1,370),
(38,'Zacharie',1,380),
(39,'Malachie',1,390),
(40,'Matthieu',2,400),
(41,'Marc',2,410),
(42,'Luc',2,420),
(43,'Jean',2,430),
(44,'Actes',2,440),
(45,'Romains',2,450),
(46,'1 Corinthiens',2,460),
(47,'2 Corinthiens',2,470),
(48,'Galates',2,480),
(49,'Éphésiens',2,490),
(50,'Philippiens',2,500),
(51,'Colossiens',2,510),
(52,'1 Thessaloniciens',2,520),
(53,'2 Thessaloniciens',2,530),
(54,'1 Timothée',2,540),
(55,'2 Timothée',2,550),
(56,'Tite',2,560),
(57,'Philémon',2,570),
(58,'Hébreux',2,580),
(59,'Jacques',2,590),
(60,'1 Pierre',2,600),
(61,'2 Pierre',2,610),
(62,'1 Jean',2,620),
(63,'2 Jean',2,630),
(64,'3 Jean',2,640),
(65,'Jude',2,650),
(66,'Apocalypse',2,660);
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(1,1,1,'Au tout début, Dieu fit naître le ciel et la terre.','0'),
(1,1,2,'Le monde était encore informe et obscur, et le souffle de Dieu passait au-dessus des eaux.','1'),
(1,1,3,'Dieu ordonna à la lumière de paraître, et elle parut.','0'),
(1,2,1,'Le septième jour, Dieu cessa son ouvrage et se reposa.','0'),
(1,2,2,'Il bénit ce jour et le mit à part.','0'),
(1,2,3,'Dieu façonna l''homme avec la poussière du sol et lui donna le souffle de vie.','0'),
(1,3,1,'Le serpent, plus rusé que les autres bêtes, vint parler à la femme.','0'),
(1,3,2,'La femme et l''homme mangèrent du fruit défendu.','0'),
(1,3,3,'À la fraîcheur du soir, Dieu les chercha dans le jardin.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(2,1,1,'Les descendants de Jacob devinrent nombreux en Égypte.','0'),
(2,1,2,'Un nouveau roi, qui ignorait tout de Joseph, prit peur devant eux.','0'),
(2,1,3,'Il imposa au peuple un travail dur et sans repos.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(3,1,1,'Depuis la tente de la rencontre, Dieu appela Moïse.','0'),
(3,1,2,'Il lui donna des règles pour les offrandes du peuple.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(4,1,1,'Au désert, Moïse reçut l''ordre de compter le peuple.','0'),
(4,1,2,'Chaque tribu fut recensée selon ses familles.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(5,1,1,'Moïse rappela au peuple tout le chemin parcouru depuis l''Horeb.','0'),
(5,1,2,'Il parla à Israël de l''autre côté du Jourdain.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(6,1,1,'Après la mort de Moïse, Dieu s''adressa à Josué.','0'),
(6,1,2,'Il l''encouragea à rester ferme et lui promit sa présence.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(7,1,1,'Après Josué, les tribus se demandèrent qui mènerait le combat.','0'),
(7,1,2,'Juda fut désigné pour partir le premier.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(8,1,1,'Au temps des juges, une famine poussa une famille de Bethléhem vers Moab.','0'),
(8,1,2,'Ruth refusa de quitter Naomi, sa belle-mère.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(9,1,1,'Anne priait en silence dans la maison de Dieu pour avoir un fils.','0'),
(9,1,2,'Dieu l''exauça, et elle appela l''enfant Samuel.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(10,1,1,'David apprit la mort de Saül et de Jonathan.','0'),
(10,1,2,'Il composa pour eux un chant de deuil.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(11,1,1,'Le roi David était devenu vieux.','0'),
(11,1,2,'Salomon reçut l''onction et fut proclamé roi à sa place.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(12,1,1,'Élie fut emporté vers le ciel dans un tourbillon.','0'),
(12,1,2,'Élisée ramassa son manteau et poursuivit sa mission.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(13,1,1,'Le livre s''ouvre sur une longue liste de familles depuis Adam.','0'),
(13,1,2,'Ces listes rattachent le peuple à ses origines.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(14,1,1,'Salomon affermit son règne avec l''aide de Dieu.','0'),
(14,1,2,'Il demanda la sagesse pour bien gouverner.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(15,1,1,'Le roi Cyrus permit aux exilés de rentrer à Jérusalem.','0'),
(15,1,2,'Ils partirent pour rebâtir la maison de Dieu.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(16,1,1,'Néhémie apprit que les murs de Jérusalem étaient en ruine.','0'),
(16,1,2,'Il pleura, jeûna et pria plusieurs jours.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(17,1,1,'Le roi Assuérus offrit un grand festin dans sa capitale.','0'),
(17,1,2,'La reine Vasthi refusa de paraître devant lui.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(18,1,1,'Job était un homme droit qui respectait Dieu.','0'),
(18,1,2,'Il perdit tous ses biens sans se révolter contre Dieu.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(19,1,1,'Celui qui se tient loin des moqueurs trouve le bonheur.','0'),
(19,1,2,'Il prend plaisir à réfléchir sans cesse à la parole de Dieu.','0'),
(19,1,3,'Il ressemble à un arbre qui pousse au bord d''un ruisseau.','0'),
(19,2,1,'Les nations s''agitent contre Dieu sans raison.','1'),
(19,2,2,'Celui qui règne dans les cieux n''en est pas troublé.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(20,1,1,'Ces paroles de Salomon enseignent la sagesse.','0'),
(20,1,2,'Le respect de Dieu est le point de départ de la connaissance.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(21,1,1,'Le sage constate que tout passe comme une buée.','0'),
(21,1,2,'Les générations se succèdent tandis que la terre reste.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(22,1,1,'Ce chant célèbre l''amour de la bien-aimée et de son bien-aimé.','0'),
(22,1,2,'Elle le cherche et se réjouit de sa présence.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(23,1,1,'Ésaïe reçut une vision au sujet de Juda et de Jérusalem.','0'),
(23,1,2,'Dieu invite son peuple à revenir et à apprendre à faire le bien.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(24,1,1,'Dieu appela Jérémie alors qu''il était encore jeune.','0'),
(24,1,2,'Il lui promit de mettre ses paroles dans sa bouche.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(25,1,1,'La ville autrefois pleine de monde est maintenant déserte.','0'),
(25,1,2,'Ses habitants pleurent pendant la nuit.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(26,1,1,'Près du fleuve Kebar, Ézéchiel vit le ciel s''ouvrir.','0'),
(26,1,2,'Il aperçut quatre êtres vivants entourés de lumière.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(27,1,1,'Daniel et ses amis furent emmenés à Babylone.','0'),
(27,1,2,'Ils refusèrent les plats du roi et restèrent en bonne santé.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(28,1,1,'Osée prophétisa sous plusieurs rois de Juda.','0'),
(28,1,2,'Sa vie de famille devint un signe pour le peuple.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(29,1,1,'Une invasion de sauterelles ravagea le pays.','0'),
(29,1,2,'Le prophète appela le peuple à revenir à Dieu.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(30,1,1,'Amos gardait des troupeaux à Tekoa avant de prophétiser.','0'),
(30,1,2,'Il annonça le jugement contre l''injustice.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(31,1,1,'Cette courte vision concerne le peuple d''Édom.','0'),
(31,1,2,'Son orgueil sera abaissé.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(32,1,1,'Dieu envoya Jonas à Ninive, mais il s''enfuit en bateau.','0'),
(32,1,2,'Une grande tempête se leva sur la mer.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(33,1,1,'Michée parla contre Samarie et Jérusalem.','0'),
(33,1,2,'Dieu demande la justice, la bonté et l''humilité.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(34,1,1,'Ce livre annonce la chute de Ninive.','0'),
(34,1,2,'Dieu est un abri pour ceux qui se confient en lui.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(35,1,1,'Le prophète demande jusqu''à quand le mal restera impuni.','0'),
(35,1,2,'Dieu lui répond qu''il agit déjà.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(36,1,1,'Sophonie annonce le jour de l''Éternel.','0'),
(36,1,2,'Il appelle les humbles à rechercher la justice.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(37,1,1,'Aggée pressa le peuple de rebâtir le temple.','0'),
(37,1,2,'Les chefs et le peuple se mirent au travail.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(38,1,1,'Zacharie appela le peuple à revenir vers Dieu.','0'),
(38,1,2,'Il eut des visions pendant la nuit.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(39,1,1,'Dieu rappelle à Israël qu''il l''aime.','0'),
(39,1,2,'Les prêtres sont repris pour leurs offrandes négligées.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(40,1,1,'Le livre s''ouvre sur la liste des ancêtres de Jésus depuis Abraham.','0'),
(40,1,2,'En songe, Joseph reçut l''ordre de prendre Marie chez lui.','0'),
(40,1,3,'L''enfant reçut le nom de Jésus.','0'),
(40,2,1,'Des mages venus d''Orient cherchaient le roi qui venait de naître.','0'),
(40,2,2,'Ils suivirent l''étoile jusqu''à Bethléhem.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(41,1,1,'Jean baptisait au désert et annonçait la venue d''un plus grand que lui.','0'),
(41,1,2,'Jésus arriva de Nazareth et fut baptisé dans le Jourdain.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(42,1,1,'Luc adresse à Théophile un récit ordonné des événements.','0'),
(42,1,2,'Un ange annonça à Zacharie la naissance de Jean.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(43,1,1,'Dès l''origine, la Parole existait et se tenait auprès de Dieu.','1'),
(43,1,2,'Tout ce qui existe a été fait par elle.','0'),
(43,1,3,'Sa lumière brille dans l''obscurité, qui n''a pas pu l''éteindre.','0'),
(43,2,1,'Il y eut un mariage à Cana, en Galilée.','0'),
(43,2,2,'Jésus changea l''eau en vin, et ce fut son premier signe.','0'),
(43,3,1,'Nicodème, un chef des Juifs, vint trouver Jésus de nuit.','0'),
(43,3,2,'Jésus lui parla d''une naissance nouvelle.','0'),
(43,3,3,'L''amour de Dieu pour le monde l''a conduit à donner son Fils.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(44,1,1,'Avant de monter au ciel, Jésus promit l''Esprit à ses disciples.','0'),
(44,1,2,'Les apôtres attendirent ensemble à Jérusalem.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(45,1,1,'Paul se présente comme serviteur du Christ, appelé à être apôtre.','0'),
(45,1,2,'Il n''a pas honte de la bonne nouvelle, qui sauve ceux qui croient.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(46,1,1,'Paul salue l''Église de Dieu qui est à Corinthe.','0'),
(46,1,2,'Il les appelle à l''unité plutôt qu''aux divisions.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(47,1,1,'Paul bénit le Dieu qui console dans toutes les peines.','0'),
(47,1,2,'Celui qui a été consolé peut à son tour consoler les autres.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(48,1,1,'Paul s''étonne que les Galates se détournent si vite.','0'),
(48,1,2,'Il rappelle qu''il a reçu la bonne nouvelle par révélation.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(49,1,1,'Paul rend grâce pour les bienfaits reçus en Christ.','0'),
(49,1,2,'Il prie pour que les croyants comprennent leur espérance.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(50,1,1,'Paul remercie Dieu chaque fois qu''il pense aux Philippiens.','0'),
(50,1,2,'Pour lui, le Christ donne son sens à toute sa vie.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(51,1,1,'Paul et Timothée écrivent aux frères de Colosses.','0'),
(51,1,2,'Le Christ rend visible le Dieu que personne ne voit.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(52,1,1,'Paul se souvient de la foi active des Thessaloniciens.','0'),
(52,1,2,'Leur exemple s''est fait connaître partout.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(53,1,1,'Paul les encourage au milieu des persécutions.','0'),
(53,1,2,'Il prie pour que Dieu les rende dignes de leur appel.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(54,1,1,'Paul écrit à Timothée, son fils dans la foi.','0'),
(54,1,2,'Il l''exhorte à mener le bon combat.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(55,1,1,'Paul se souvient des larmes de Timothée.','0'),
(55,1,2,'Il l''invite à raviver le don reçu de Dieu.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(56,1,1,'Paul a laissé Tite en Crète pour organiser les Églises.','0'),
(56,1,2,'Les responsables doivent avoir une conduite sans reproche.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(57,1,1,'Paul écrit à Philémon au sujet d''Onésime.','0'),
(57,1,2,'Il lui demande de l''accueillir comme un frère.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(58,1,1,'Autrefois, Dieu a parlé par les prophètes.','0'),
(58,1,2,'Maintenant, il s''adresse à nous par son Fils.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(59,1,1,'Jacques écrit aux douze tribus dispersées.','0'),
(59,1,2,'Les épreuves font grandir la patience.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(60,1,1,'Pierre écrit aux croyants dispersés en Asie.','0'),
(60,1,2,'Il bénit Dieu pour l''espérance vivante qu''il donne.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(61,1,1,'Pierre rappelle ce que Dieu a donné pour une vie fidèle.','0'),
(61,1,2,'Il invite à ajouter à la foi la vertu et la connaissance.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(62,1,1,'L''auteur témoigne de ce qu''il a vu et touché de la vie.','0'),
(62,1,2,'En Dieu tout est lumière, sans aucune part d''obscurité.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(63,1,1,'L''ancien écrit à la dame élue et à ses enfants.','0'),
(63,1,2,'Il les invite à vivre dans l''amour.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(64,1,1,'L''ancien écrit à Gaïus, qu''il aime.','0'),
(64,1,2,'Il se réjouit de sa fidélité à la vérité.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(65,1,1,'Jude, serviteur de Jésus-Christ, écrit à ceux que Dieu appelle.','0'),
(65,1,2,'Il les exhorte à défendre la foi.','0');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES
(66,1,1,'Jean reçoit une révélation sur l''île de Patmos.','0'),
(66,1,2,'Il voit le Christ au milieu de sept chandeliers d''or.','0'),
(66,1,3,'Heureux ceux qui lisent ces paroles et les gardent.','0');
INSERT INTO comments (book_number, capitulo, numero, texto) VALUES
(10,1,1,'<i>Le récit de la création ouvre toute l''Écriture.</i>'),
(10,2,1,'<i>Le repos du septième jour.</i>'),
(190,1,1,'<b>Psaume 1</b> : deux chemins, deux issues.'),
(400,2,1,'<i>Les mages viennent des nations lointaines.</i>'),
(430,1,1,'<i>Jean remonte avant la création.</i>');
INSERT INTO extras (book_number, capitulo, numero, texto) VALUES
(10,1,1,'La création|Gn 1-2'),
(10,3,1,'La chute|Gn 3'),
(190,1,1,'Les deux chemins|Ps 1'),
(400,1,1,'Les ancêtres de Jésus|Mt 1'),
(430,3,1,'Jésus et Nicodème|Jn 3');
