-- Base de datos de la oficina virtual de ejemplo (Villamar, Id_Oficina 100), en el esquema que lee
-- fenvevik.ControlOficinasVirtuales_SQL. Es la unica fuente: de ella salen src/main/assets/ovt.db y el
-- almacen del servicio sustituto (stubs/servidor). Ids por idioma: areas es 1-9 / en 11-17, POIs es 1xx / en 2xx.
-- Regenerar ovt.db (el servicio sustituto la vuelca con VACUUM INTO; mismo fichero byte a byte en cada ejecucion):
--   mvn -q -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=servidorovt.ServidorOvt -Dexec.arguments=--bd,src/main/assets/ovt.db
-- (equivalente sin Maven: rm -f src/main/assets/ovt.db && sqlite3 src/main/assets/ovt.db < src/main/sql/oficina.sql)
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Version (Id_Oficina INTEGER, NumVersion INTEGER);
INSERT INTO Version VALUES (100, 1);

-- AnalyticsATM..Mail_Checkin solo las sirve el servicio web; la consulta offline no las lee
CREATE TABLE OficinasVirtuales (Id_Oficina INTEGER PRIMARY KEY, NombreOficina TEXT, Descripcion TEXT, UrlWeb TEXT,
  EMail TEXT, Telefono TEXT, About TEXT, googleplay TEXT, applestore TEXT, storedefault TEXT, Id_Interfaz INTEGER,
  ConMapa INTEGER, ConAcercaDe INTEGER, LimiteProximidad INTEGER, TipoOfi INTEGER, Id_Analitycs TEXT,
  ConLectorQR INTEGER, Equipo TEXT, Agradecimientos TEXT, BackColor TEXT, ImagePatrocinador TEXT, DarkBackColor TEXT,
  QuickBt1 INTEGER, QuickBt2 INTEGER, QuickBt3 INTEGER, QuickBt4 INTEGER, ConAgendaDestacada INTEGER,
  ConPromosDestacada INTEGER, ConQuickPromo INTEGER, PrivacidadIncidencia TEXT, AnalyticsATM INTEGER,
  ConPromoSoloRegistrados INTEGER, AreaPrivada INTEGER, Incidencias INTEGER, Checkin INTEGER,
  NombreIncidencias TEXT, MensajeIncidencia TEXT, Mail_Checkin TEXT);
INSERT INTO OficinasVirtuales VALUES (100, 'Villamar Turismo',
  'Oficina virtual de turismo de Villamar, villa marinera de la costa.', 'http://127.0.0.1:18089/web/oficina.html',
  'turismo@villamar.example', '+34985000000',
  'Aviso legal: Ayuntamiento de Villamar. Los datos de esta guia son orientativos.', '', '', '', 0,
  1, 1, 1, 0, '#00838F', 1, 'Oficina de Turismo de Villamar', 'Gracias a los comercios y vecinos de Villamar.',
  '#10284f', 'patrocinador.png', '#10264a', 7, 9, 0, 0, 1, 1, 1,
  'Sus datos solo se usan para tramitar la incidencia.', 1, 0, 1, 1, 1, 'Avisos', 'Gracias, hemos recibido su aviso.',
  'checkin@villamar.example');

CREATE TABLE Idiomas (Id_Oficina INTEGER, Idioma TEXT, Descripcion TEXT, Image TEXT);
INSERT INTO Idiomas VALUES (100, 'es', 'Español', 'es.png'), (100, 'en', 'English', 'en.png');

CREATE TABLE Region (Id_Region INTEGER PRIMARY KEY, Id_Oficina INTEGER, NombreRegion TEXT, OrdenVisual INTEGER,
  Image TEXT, ImageAux TEXT, Visible INTEGER);
INSERT INTO Region VALUES (1, 100, 'Villamar', 1, 'region1.png', '', 0), (2, 100, 'Costa', 2, 'region2.png', '', 0);

-- TipoArea: 0 principal, 1 web, 2 agenda, 3 externo, 4 calendario, 8 telefono; Visible = 0 se muestra
CREATE TABLE Areas (Id_Area INTEGER PRIMARY KEY, Id_Oficina INTEGER, Cod_Area TEXT, Descripcion TEXT,
  OrdenadoPor INTEGER, Idioma TEXT, Image TEXT, ImageAux TEXT, EsRuta INTEGER, TipoArea INTEGER, OrdenVisual INTEGER,
  PermiteOpiniones INTEGER, Url TEXT, TieneOpcionTodas INTEGER, Visible INTEGER);
INSERT INTO Areas VALUES
 (1, 100, 'DÓNDE COMER', 'Restaurantes y sidrerías', 1, 'es', 'area_comer.png', '', 0, 0, 1, 1, '', 1, 0),
 (2, 100, 'QUÉ VER', 'Monumentos y miradores', 2, 'es', 'area_ver.png', '', 0, 0, 2, 1, '', 0, 0),
 (3, 100, 'AGENDA', 'Próximos eventos', 0, 'es', 'area_agenda.png', '', 0, 2, 3, 0, '', 0, 0),
 (4, 100, 'FIESTAS', 'Calendario de fiestas', 0, 'es', 'area_fiestas.png', '', 0, 4, 4, 0, '', 1, 0),
 (5, 100, 'RUTA DE LA COSTA', 'Paseo del puerto al faro', 1, 'es', 'area_ruta.png', '', 1, 0, 5, 0, '', 0, 0),
 (6, 100, 'HORARIOS DE AUTOBÚS', 'Enlace externo', 0, 'es', 'area_bus.png', '', 0, 3, 6, 0, 'http://127.0.0.1:18089/web/bus.html', 0, 0),
 (7, 100, 'WEB OFICIAL', 'Web de la oficina', 0, 'es', 'area_web.png', '', 0, 1, 7, 0, 'http://127.0.0.1:18089/web/oficina.html', 0, 0),
 (9, 100, 'TELÉFONO', 'Llamar a la oficina', 0, 'es', 'area_tel.png', '', 0, 8, 9, 0, 'tel:+34985000000', 0, 0),
 (11, 100, 'WHERE TO EAT', 'Restaurants and cider houses', 1, 'en', 'area_comer.png', '', 0, 0, 1, 1, '', 1, 0),
 (12, 100, 'SIGHTSEEING', 'Monuments and viewpoints', 2, 'en', 'area_ver.png', '', 0, 0, 2, 1, '', 0, 0),
 (13, 100, 'WHAT''S ON', 'Coming events', 0, 'en', 'area_agenda.png', '', 0, 2, 3, 0, '', 0, 0),
 (14, 100, 'FESTIVITIES', 'Festivities calendar', 0, 'en', 'area_fiestas.png', '', 0, 4, 4, 0, '', 1, 0),
 (15, 100, 'COASTAL WALK', 'From the harbour to the lighthouse', 1, 'en', 'area_ruta.png', '', 1, 0, 5, 0, '', 0, 0),
 (16, 100, 'BUS TIMETABLE', 'External link', 0, 'en', 'area_bus.png', '', 0, 3, 6, 0, 'http://127.0.0.1:18089/web/bus.html', 0, 0),
 (8, 100, 'SENDAS', 'Rutas a pie por tramos', 1, 'es', 'area_sendas.png', '', 1, 0, 8, 0, '', 0, 0),
 (17, 100, 'TRAILS', 'Walking routes by stage', 1, 'en', 'area_sendas.png', '', 1, 0, 8, 0, '', 0, 0);

CREATE TABLE SubArea (Id_SubArea INTEGER PRIMARY KEY, Id_Area INTEGER, Id_Oficina INTEGER, Descripcion TEXT,
  Idioma TEXT, Image TEXT, ImageAux TEXT, OrdenVisual INTEGER);
INSERT INTO SubArea VALUES (1, 1, 100, 'Restaurantes', 'es', 'sub_rest.png', '', 1), (2, 1, 100, 'Sidrerías', 'es', 'sub_sidra.png', '', 2),
 (3, 11, 100, 'Restaurants', 'en', 'sub_rest.png', '', 1), (4, 11, 100, 'Cider houses', 'en', 'sub_sidra.png', '', 2),
 (41, 4, 100, 'Enero', 'es', '', '', 1), (42, 4, 100, 'Febrero', 'es', '', '', 2), (43, 4, 100, 'Marzo', 'es', '', '', 3),
 (44, 4, 100, 'Abril', 'es', '', '', 4), (45, 4, 100, 'Mayo', 'es', '', '', 5), (46, 4, 100, 'Junio', 'es', '', '', 6),
 (47, 4, 100, 'Julio', 'es', '', '', 7), (48, 4, 100, 'Agosto', 'es', '', '', 8), (49, 4, 100, 'Septiembre', 'es', '', '', 9),
 (50, 4, 100, 'Octubre', 'es', '', '', 10), (51, 4, 100, 'Noviembre', 'es', '', '', 11), (52, 4, 100, 'Diciembre', 'es', '', '', 12),
 (61, 14, 100, 'January', 'en', '', '', 1), (62, 14, 100, 'February', 'en', '', '', 2), (63, 14, 100, 'March', 'en', '', '', 3),
 (64, 14, 100, 'April', 'en', '', '', 4), (65, 14, 100, 'May', 'en', '', '', 5), (66, 14, 100, 'June', 'en', '', '', 6),
 (67, 14, 100, 'July', 'en', '', '', 7), (68, 14, 100, 'August', 'en', '', '', 8), (69, 14, 100, 'September', 'en', '', '', 9),
 (70, 14, 100, 'October', 'en', '', '', 10), (71, 14, 100, 'November', 'en', '', '', 11), (72, 14, 100, 'December', 'en', '', '', 12),
 (81, 8, 100, 'Senda del río', 'es', '', '', 1), (82, 8, 100, 'Senda de los acantilados', 'es', '', '', 2),
 (91, 17, 100, 'River trail', 'en', '', '', 1), (92, 17, 100, 'Cliff trail', 'en', '', '', 2);

-- Lat/Lon son texto (la app cambia ',' por '.'); Id_Maestro = POI maestro de una ficha de detalle; Id_Region 0 = general
CREATE TABLE POI (Id_Poi INTEGER PRIMARY KEY, Id_Oficina INTEGER, Id_Area INTEGER, Idioma TEXT, Title TEXT,
  Description TEXT, DescripcionLarga TEXT, FootNote TEXT, ImageUrl TEXT, ImageUrlBig TEXT, Lat TEXT, Lon TEXT,
  Alt INTEGER, Afiliado INTEGER, Id_Region INTEGER, Id_SubArea INTEGER, Id_Maestro INTEGER, OrdenVisual INTEGER,
  Categoria TEXT, Notificacion INTEGER, FNotificacion TEXT);
INSERT INTO POI VALUES
 (101, 100, 1, 'es', 'Restaurante El Puerto', 'Pescado y marisco frente al muelle.', 'Cocina marinera de temporada con vistas al puerto pesquero. Menú del día de lunes a viernes. El restaurante abrió en 1952 en la antigua rula del muelle y la misma familia lleva su cocina desde hace tres generaciones. Cada mañana los cocineros eligen el pescado en la subasta de al lado: merluza, besugo, pulpo y, en temporada, centollo y percebes. El comedor mira a las barcas y la terraza abre de mayo a octubre. Conviene reservar los fines de semana.', 'Muelle 3', 'poi101.png', 'poi101_g.png', '43.4632', '-5.0598', 5, 1, 1, 1, 0, 1, '3', 1, NULL),
 (102, 100, 1, 'es', 'Sidrería La Ribera', 'Sidra natural y tapas.', 'Sidrería tradicional con escanciado y tapas asturianas.', 'Calle Ribera 12', 'poi102.png', 'poi102_g.png', '43,4621', '-5,0615', 8, 0, 1, 2, 0, 2, '2', 1, NULL),
 (103, 100, 1, 'es', 'Restaurante La Playa', 'Arroces junto al arenal.', 'Arroces y parrilla en el paseo de la playa.', 'Paseo de la Playa', 'poi103.png', 'poi103_g.png', '43.4575', '-5.0700', 3, 0, 2, 1, 0, 3, '4', 1, NULL),
 (104, 100, 2, 'es', 'Casco histórico', 'Calles empedradas y casas de indianos.', 'El casco histórico conserva el trazado medieval, la iglesia de Santa María y las casas de indianos.', 'Plaza Mayor', 'poi104.png', 'poi104_g.png', '43.4640', '-5.0585', 12, 1, 1, 0, 0, 1, 'NULL', 1, NULL),
 (105, 100, 2, 'es', 'Iglesia de Santa María', 'Templo románico del siglo XIII.', 'Portada románica y retablo barroco.', 'Casco histórico', 'poi105.png', 'poi105_g.png', '43.4643', '-5.0579', 14, 0, 1, 0, 104, 1, '', 1, NULL),
 (106, 100, 2, 'es', 'Casa de los Indianos', 'Palacete de 1905.', 'Casa de un emigrante retornado de Cuba, hoy centro de interpretación.', 'Casco histórico', 'poi106.png', 'poi106_g.png', '43.4636', '-5.0590', 11, 0, 1, 0, 104, 2, '', 1, NULL),
 (107, 100, 2, 'es', 'Mirador del Faro', 'Vistas de la costa.', 'Mirador sobre los acantilados, junto al faro.', 'Punta del Faro', 'poi107.png', 'poi107_g.png', '43.4702', '-5.0521', 40, 0, 1, 0, 0, 2, '', 1, NULL),
 (108, 100, 2, 'es', 'Playa de Santa Marina', 'Arenal de un kilómetro.', 'Playa urbana con bandera azul y paseo marítimo.', 'Costa', 'poi108.png', 'poi108_g.png', '43.4568', '-5.0712', 0, 0, 2, 0, 0, 3, '', 1, NULL),
 (109, 100, 3, 'es', 'Concierto en la plaza', 'Banda de música de Villamar.', 'Concierto de verano en la Plaza Mayor.', '15 de agosto, 20:00', 'poi109.png', 'poi109_g.png', '43.4639', '-5.0587', 12, 0, 1, 0, 0, 1, '', 1, '2026-08-15T20:00:00'),
 (110, 100, 3, 'es', 'Mercado artesano', 'Artesanía y productos locales.', 'Mercado de artesanía el primer sábado de cada mes.', 'Sábado, 10:00', 'poi110.png', 'poi110_g.png', '43.4630', '-5.0601', 6, 0, 1, 0, 0, 2, '', 1, '2026-09-05T10:00:00'),
 (111, 100, 4, 'es', 'Fiesta del Carmen', 'Procesión marinera.', 'Procesión de barcas engalanadas por la ría.', '16 de julio', 'poi111.png', 'poi111_g.png', '43.4628', '-5.0605', 2, 0, 1, 47, 0, 1, '', 1, NULL),
 (112, 100, 4, 'es', 'Feria de Navidad', 'Mercadillo navideño.', 'Puestos, belén y coro en la plaza.', 'Diciembre', 'poi112.png', 'poi112_g.png', '43.4639', '-5.0587', 12, 0, 1, 52, 0, 2, '', 1, NULL),
 (113, 100, 5, 'es', 'Salida: el puerto', 'Inicio de la ruta.', 'La ruta sale del muelle pesquero.', 'Etapa 1', 'poi113.png', 'poi113_g.png', '43.4630', '-5.0600', 3, 0, 0, 0, 0, 1, '', 1, NULL),
 (114, 100, 5, 'es', 'Paseo de Santa Marina', 'Junto al arenal.', 'Tramo llano por el paseo marítimo.', 'Etapa 2', 'poi114.png', 'poi114_g.png', '43.4590', '-5.0680', 4, 0, 0, 0, 0, 2, '', 1, NULL),
 (115, 100, 5, 'es', 'Llegada: el faro', 'Fin de la ruta.', 'Subida final hasta el faro.', 'Etapa 3', 'poi115.png', 'poi115_g.png', '43.4705', '-5.0518', 42, 0, 0, 0, 0, 3, '', 1, NULL),
 (116, 100, 8, 'es', 'Molino del río', 'Molino harinero restaurado.', 'Molino del siglo XVIII junto al río, punto de partida de la senda.', 'Senda del río', 'poi116.png', 'poi116_g.png', '43.4655', '-5.0660', 20, 0, 1, 81, 0, 1, '', 1, NULL),
 (117, 100, 8, 'es', 'Cueva de los acantilados', 'Cueva marina.', 'Cueva abierta por el mar, visible desde la senda.', 'Senda de los acantilados', 'poi117.png', 'poi117_g.png', '43.4715', '-5.0490', 30, 0, 1, 82, 0, 1, '', 1, NULL),
 (201, 100, 11, 'en', 'El Puerto Restaurant', 'Fish and seafood by the quay.', 'Seasonal seafood with harbour views. Set lunch menu on weekdays. The restaurant opened in 1952 in the old fish market on the quay, and the same family has run its kitchen for three generations. Every morning the cooks choose the catch at the fish auction next door: hake, sea bream, octopus and, in season, spider crab and goose barnacles. The dining room looks over the fishing boats and the terrace is open from May to October. Booking is advised at weekends.', 'Quay 3', 'poi101.png', 'poi101_g.png', '43.4632', '-5.0598', 5, 1, 1, 3, 0, 1, '3', 1, NULL),
 (202, 100, 11, 'en', 'La Ribera Cider House', 'Natural cider and tapas.', 'Traditional cider house with tapas.', '12 Ribera St', 'poi102.png', 'poi102_g.png', '43,4621', '-5,0615', 8, 0, 1, 4, 0, 2, '2', 1, NULL),
 (203, 100, 11, 'en', 'La Playa Restaurant', 'Rice dishes by the beach.', 'Rice dishes and grill on the beach promenade.', 'Beach promenade', 'poi103.png', 'poi103_g.png', '43.4575', '-5.0700', 3, 0, 2, 3, 0, 3, '4', 1, NULL),
 (204, 100, 12, 'en', 'Old town', 'Cobbled streets and colonial houses.', 'The old town keeps its medieval layout, Saint Mary''s church and the colonial houses.', 'Main Square', 'poi104.png', 'poi104_g.png', '43.4640', '-5.0585', 12, 1, 1, 0, 0, 1, 'NULL', 1, NULL),
 (205, 100, 12, 'en', 'Saint Mary''s Church', '13th century Romanesque church.', 'Romanesque doorway and baroque altarpiece.', 'Old town', 'poi105.png', 'poi105_g.png', '43.4643', '-5.0579', 14, 0, 1, 0, 204, 1, '', 1, NULL),
 (206, 100, 12, 'en', 'Indianos House', 'Mansion built in 1905.', 'Home of an emigrant back from Cuba, now a visitor centre.', 'Old town', 'poi106.png', 'poi106_g.png', '43.4636', '-5.0590', 11, 0, 1, 0, 204, 2, '', 1, NULL),
 (207, 100, 12, 'en', 'Lighthouse Viewpoint', 'Views of the coast.', 'Viewpoint over the cliffs, next to the lighthouse.', 'Lighthouse Point', 'poi107.png', 'poi107_g.png', '43.4702', '-5.0521', 40, 0, 1, 0, 0, 2, '', 1, NULL),
 (208, 100, 12, 'en', 'Santa Marina Beach', 'One kilometre of sand.', 'Town beach with blue flag and promenade.', 'Coast', 'poi108.png', 'poi108_g.png', '43.4568', '-5.0712', 0, 0, 2, 0, 0, 3, '', 1, NULL),
 (209, 100, 13, 'en', 'Concert in the square', 'Villamar town band.', 'Summer concert in the Main Square.', '15 August, 8 pm', 'poi109.png', 'poi109_g.png', '43.4639', '-5.0587', 12, 0, 1, 0, 0, 1, '', 1, '2026-08-15T20:00:00'),
 (210, 100, 13, 'en', 'Craft market', 'Crafts and local produce.', 'Craft market on the first Saturday of each month.', 'Saturday, 10 am', 'poi110.png', 'poi110_g.png', '43.4630', '-5.0601', 6, 0, 1, 0, 0, 2, '', 1, '2026-09-05T10:00:00'),
 (211, 100, 14, 'en', 'Carmen Festival', 'Sea procession.', 'Procession of decorated boats along the estuary.', '16 July', 'poi111.png', 'poi111_g.png', '43.4628', '-5.0605', 2, 0, 1, 67, 0, 1, '', 1, NULL),
 (212, 100, 14, 'en', 'Christmas Fair', 'Christmas market.', 'Stalls, nativity scene and choir in the square.', 'December', 'poi112.png', 'poi112_g.png', '43.4639', '-5.0587', 12, 0, 1, 72, 0, 2, '', 1, NULL),
 (213, 100, 15, 'en', 'Start: the harbour', 'Start of the walk.', 'The walk starts at the fishing quay.', 'Stage 1', 'poi113.png', 'poi113_g.png', '43.4630', '-5.0600', 3, 0, 0, 0, 0, 1, '', 1, NULL),
 (214, 100, 15, 'en', 'Santa Marina promenade', 'Along the beach.', 'Flat stretch along the seafront.', 'Stage 2', 'poi114.png', 'poi114_g.png', '43.4590', '-5.0680', 4, 0, 0, 0, 0, 2, '', 1, NULL),
 (215, 100, 15, 'en', 'Finish: the lighthouse', 'End of the walk.', 'Final climb to the lighthouse.', 'Stage 3', 'poi115.png', 'poi115_g.png', '43.4705', '-5.0518', 42, 0, 0, 0, 0, 3, '', 1, NULL),
 (216, 100, 17, 'en', 'River mill', 'Restored flour mill.', '18th century mill by the river, where the trail starts.', 'River trail', 'poi116.png', 'poi116_g.png', '43.4655', '-5.0660', 20, 0, 1, 91, 0, 1, '', 1, NULL),
 (217, 100, 17, 'en', 'Cliff cave', 'Sea cave.', 'Cave carved by the sea, seen from the trail.', 'Cliff trail', 'poi117.png', 'poi117_g.png', '43.4715', '-5.0490', 30, 0, 1, 92, 0, 1, '', 1, NULL);

-- ActivityType: 2 audioguia (Uri vacia: texto a voz de la descripcion), 4 telefono, 5 correo, 13 web, 38 maestro/detalle, 39 como llegar
CREATE TABLE POIAction (Id_PoiAction INTEGER PRIMARY KEY, Id_Oficina INTEGER, Id_Poi INTEGER, Label TEXT, Uri TEXT,
  ActivityType INTEGER, OrdenVisual INTEGER);
INSERT INTO POIAction VALUES
 (1, 100, 101, 'Llamar', 'tel:+34985000101', 4, 1), (2, 100, 101, 'Correo', 'elpuerto@villamar.example', 5, 2),
 (3, 100, 101, 'Web', 'http://127.0.0.1:18089/web/elpuerto.html', 13, 3), (4, 100, 101, 'Cómo llegar', '', 39, 4),
 (5, 100, 104, 'Audioguía', 'http://127.0.0.1:18089/audio/audio_casco.mp3', 2, 1), (6, 100, 104, 'Lugares', '', 38, 2), (7, 100, 104, 'Cómo llegar', '', 39, 3),
 (11, 100, 201, 'Call', 'tel:+34985000101', 4, 1), (12, 100, 201, 'E-mail', 'elpuerto@villamar.example', 5, 2),
 (13, 100, 201, 'Web', 'http://127.0.0.1:18089/web/elpuerto.html', 13, 3), (14, 100, 201, 'Directions', '', 39, 4),
 (15, 100, 204, 'Audio guide', 'http://127.0.0.1:18089/audio/audio_casco.mp3', 2, 1), (16, 100, 204, 'Places', '', 38, 2), (17, 100, 204, 'Directions', '', 39, 3),
 (8, 100, 107, 'Audioguía', '', 2, 1), (18, 100, 207, 'Audio guide', '', 2, 1);

CREATE TABLE TipoActividad (Id_Actividad INTEGER PRIMARY KEY, Descripcion TEXT, IconoActivo TEXT, IconoDesactivo TEXT);
INSERT INTO TipoActividad VALUES (2, 'Audioguía', 'icon_audioguia', 'icon_stop_audio'), (4, 'Teléfono', '', ''),
 (5, 'Correo', '', ''), (13, 'Web', '', ''), (38, 'Maestro detalle', '', ''), (39, 'Cómo llegar', '', '');

CREATE TABLE ImagenesExtras (Id_Extra_Img INTEGER PRIMARY KEY, Id_Oficina INTEGER, Id_Poi INTEGER, ImageUrl TEXT);
INSERT INTO ImagenesExtras VALUES (1, 100, 101, 'poi101_2.png'), (2, 100, 101, 'poi101_3.png'), (3, 100, 104, 'poi104_2.png'),
 (4, 100, 201, 'poi101_2.png'), (5, 100, 201, 'poi101_3.png'), (6, 100, 204, 'poi104_2.png');
