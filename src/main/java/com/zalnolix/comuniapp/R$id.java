/*
 * Declares 904 int constants, each binding a name to a distinct identifier that runs from
 * 0x7f090000 to 0x7f090387 with no gaps. The value of each field is one more than the field before
 * it. The fields are ordered by comparing the names character code by character code, so names
 * with an uppercase initial get the lowest values. Every field is static final and set from a
 * constant expression, so the Java compiler copies the number into each class that reads it. A
 * changed value therefore reaches a caller only once that caller is recompiled too. The class
 * holds no state and no logic.
 */
package com.zalnolix.comuniapp;

/**
 * Being final, with a private constructor as its only constructor, the class can be neither
 * subclassed nor instantiated from outside. Its members are read statically, as R$id.name. Each
 * name is matched case-sensitively, so a name that differs only in case or in an underscore refers
 * to a different field with a different number. Such a mix-up still compiles, and it shows only at
 * run time, as a lookup of the wrong identifier.
 */
public final class R$id {
    /**
     * 0x7f090000 is the lowest value in the table. Every later field equals this base plus its
     * position in the list counted from zero. For example, AutorNoticia sits at position 1 and
     * gets 0x7f090001, and ValorUser sits at position 59 (0x3b) and gets 0x7f09003b.
     */
    public static final int ALT = 0x7f090000;
    /**
     * The ordering compares raw character codes and ignores nothing for case. ALT therefore
     * precedes AutorNoticia, because 'L' (76) is lower than 'u' (117), even though a
     * case-insensitive sort would compare 'l' with 'u' and give the same result here only by
     * chance.
     */
    public static final int AutorNoticia = 0x7f090001;
    public static final int BOTTOM_END = 0x7f090002;
    public static final int BOTTOM_START = 0x7f090003;
    /**
     * BtnNuevaNoticia (0x7f090004), NuevaNoticia (0x7f09002c), linearNuevaNoticia (0x7f0901eb) and
     * btnNoticias (0x7f0900c5) are four unrelated numbers. Code that compares an incoming
     * identifier must use the exact field it means, because similar spellings share nothing but
     * letters.
     */
    public static final int BtnNuevaNoticia = 0x7f090004;
    public static final int CTRL = 0x7f090005;
    public static final int Diferencia = 0x7f090006;
    public static final int FUNCTION = 0x7f090007;
    public static final int FechaNoticia = 0x7f090008;
    public static final int FondoImgJug = 0x7f090009;
    /**
     * ID_MENU_1 to ID_MENU_6 occupy 0x7f09000a to 0x7f09000f in suffix order, which gives
     * 0x7f090009 + n for n from 1 to 6. For example, ID_MENU_4 gives 9 + 4 = 13 = 0x0d, or
     * 0x7f09000d. Suffix order and value order agree here only because every suffix is a single
     * digit.
     */
    public static final int ID_MENU_1 = 0x7f09000a;
    public static final int ID_MENU_2 = 0x7f09000b;
    public static final int ID_MENU_3 = 0x7f09000c;
    public static final int ID_MENU_4 = 0x7f09000d;
    public static final int ID_MENU_5 = 0x7f09000e;
    public static final int ID_MENU_6 = 0x7f09000f;
    /**
     * The Img run covers 0x7f090010 to 0x7f090019. ImgEstado (0x7f090011) directly precedes
     * ImgEstadoDialog (0x7f090012) because a name that is a prefix of another sorts first. The
     * lowercase imgValor (0x7f09018f) is a separate field from ImgValor (0x7f090019).
     */
    public static final int ImgEquip = 0x7f090010;
    public static final int ImgEstado = 0x7f090011;
    public static final int ImgEstadoDialog = 0x7f090012;
    public static final int ImgFondoJug = 0x7f090013;
    public static final int ImgJug = 0x7f090014;
    public static final int ImgPos = 0x7f090015;
    public static final int ImgPrecio = 0x7f090016;
    public static final int ImgPropietario = 0x7f090017;
    public static final int ImgPuntos = 0x7f090018;
    public static final int ImgValor = 0x7f090019;
    public static final int JornadaUser = 0x7f09001a;
    public static final int JugUser = 0x7f09001b;
    public static final int LblLiga = 0x7f09001c;
    public static final int LblNombre = 0x7f09001d;
    /**
     * LineaDefensa, LineaDelantera and LineaMedios (0x7f09001e to 0x7f090020) come before
     * LinearIngresos (0x7f090021) because the uppercase 'D' and 'M' after "Linea" have lower codes
     * than 'r'. LinearPartidos (0x7f090024) and the lowercase linearPartidos (0x7f0901ff) are
     * different fields.
     */
    public static final int LineaDefensa = 0x7f09001e;
    public static final int LineaDelantera = 0x7f09001f;
    public static final int LineaMedios = 0x7f090020;
    public static final int LinearIngresos = 0x7f090021;
    public static final int LinearLive = 0x7f090022;
    public static final int LinearOferta = 0x7f090023;
    public static final int LinearPartidos = 0x7f090024;
    /**
     * LstContent, LstExtras, LstJugadores and LstSistema form the contiguous run 0x7f090025 to
     * 0x7f090028. Nothing else falls between them, so their order follows only the letter after
     * "Lst".
     */
    public static final int LstContent = 0x7f090025;
    public static final int LstExtras = 0x7f090026;
    public static final int LstJugadores = 0x7f090027;
    public static final int LstSistema = 0x7f090028;
    public static final int META = 0x7f090029;
    public static final int NO_DEBUG = 0x7f09002a;
    public static final int NombreUser = 0x7f09002b;
    public static final int NuevaNoticia = 0x7f09002c;
    public static final int PosicionUser = 0x7f09002d;
    public static final int PuntosUser = 0x7f09002e;
    /**
     * RecView (0x7f09002f) and recyclerView (0x7f0902c7) are distinct. The capitalised one sorts
     * into the uppercase block near the bottom of the range, far from its lowercase relative.
     */
    public static final int RecView = 0x7f09002f;
    /**
     * The all-caps names SHIFT through SYM run from 0x7f090030 to 0x7f090034. TOP_END (0x7f090035)
     * and TOP_START still precede TextoNoticia (0x7f090037), because 'O' (79) is lower than 'e'
     * (101).
     */
    public static final int SHIFT = 0x7f090030;
    public static final int SHOW_ALL = 0x7f090031;
    public static final int SHOW_PATH = 0x7f090032;
    public static final int SHOW_PROGRESS = 0x7f090033;
    public static final int SYM = 0x7f090034;
    public static final int TOP_END = 0x7f090035;
    public static final int TOP_START = 0x7f090036;
    public static final int TextoNoticia = 0x7f090037;
    public static final int TituloNoticia = 0x7f090038;
    /**
     * Tjugadores (0x7f090039) precedes TptosJornada (0x7f09003a) because 'j' is lower than 'p'.
     * Differences that deep in a name still decide the value, since the order is strictly
     * code-by-code.
     */
    public static final int Tjugadores = 0x7f090039;
    public static final int TptosJornada = 0x7f09003a;
    /**
     * ValorUser closes the uppercase-initial block at 0x7f09003b, so 60 fields (positions 0 to 59)
     * hold names starting with a capital letter. The next name starts with 'a' (97), which sorts
     * above every capital.
     */
    public static final int ValorUser = 0x7f09003b;
    /**
     * accelerate is the first lowercase-initial name and takes 0x7f09003c, one past ValorUser. Any
     * new capitalised name inserted into this order would push this value, and every value after
     * it, up by one.
     */
    public static final int accelerate = 0x7f09003c;
    public static final int accessibility_action_clickable_span = 0x7f09003d;
    /**
     * The numbered accessibility_custom_action series sorts as text, not as numbers. _0 is
     * 0x7f09003e, _1 is 0x7f09003f, _10 is 0x7f090040, _19 is 0x7f090049, _2 is 0x7f09004a and _20
     * is 0x7f09004b. Adding n to the _0 value therefore does not give the field for suffix n once
     * n exceeds 1.
     */
    public static final int accessibility_custom_action_0 = 0x7f09003e;
    public static final int accessibility_custom_action_1 = 0x7f09003f;
    public static final int accessibility_custom_action_10 = 0x7f090040;
    public static final int accessibility_custom_action_11 = 0x7f090041;
    public static final int accessibility_custom_action_12 = 0x7f090042;
    public static final int accessibility_custom_action_13 = 0x7f090043;
    public static final int accessibility_custom_action_14 = 0x7f090044;
    public static final int accessibility_custom_action_15 = 0x7f090045;
    public static final int accessibility_custom_action_16 = 0x7f090046;
    public static final int accessibility_custom_action_17 = 0x7f090047;
    public static final int accessibility_custom_action_18 = 0x7f090048;
    public static final int accessibility_custom_action_19 = 0x7f090049;
    public static final int accessibility_custom_action_2 = 0x7f09004a;
    public static final int accessibility_custom_action_20 = 0x7f09004b;
    public static final int accessibility_custom_action_21 = 0x7f09004c;
    public static final int accessibility_custom_action_22 = 0x7f09004d;
    public static final int accessibility_custom_action_23 = 0x7f09004e;
    public static final int accessibility_custom_action_24 = 0x7f09004f;
    public static final int accessibility_custom_action_25 = 0x7f090050;
    public static final int accessibility_custom_action_26 = 0x7f090051;
    public static final int accessibility_custom_action_27 = 0x7f090052;
    public static final int accessibility_custom_action_28 = 0x7f090053;
    public static final int accessibility_custom_action_29 = 0x7f090054;
    /**
     * accessibility_custom_action_3 lands at 0x7f090055, after _29 (0x7f090054), and _30 and _31
     * follow at 0x7f090056 and 0x7f090057. The series of 32 entries fills 0x7f09003e to 0x7f09005d
     * without interruption.
     */
    public static final int accessibility_custom_action_3 = 0x7f090055;
    public static final int accessibility_custom_action_30 = 0x7f090056;
    public static final int accessibility_custom_action_31 = 0x7f090057;
    public static final int accessibility_custom_action_4 = 0x7f090058;
    public static final int accessibility_custom_action_5 = 0x7f090059;
    public static final int accessibility_custom_action_6 = 0x7f09005a;
    public static final int accessibility_custom_action_7 = 0x7f09005b;
    public static final int accessibility_custom_action_8 = 0x7f09005c;
    public static final int accessibility_custom_action_9 = 0x7f09005d;
    /**
     * action0 (0x7f09005e) sorts before actionDown because '0' (48) is lower than 'D' (68).
     * actionDown precedes actionDownUp because it is a prefix of it. action_bar (0x7f090062) comes
     * after actionUp because '_' (95) is higher than 'U' (85).
     */
    public static final int action0 = 0x7f09005e;
    public static final int actionDown = 0x7f09005f;
    public static final int actionDownUp = 0x7f090060;
    public static final int actionUp = 0x7f090061;
    public static final int action_bar = 0x7f090062;
    public static final int action_bar_activity_content = 0x7f090063;
    public static final int action_bar_container = 0x7f090064;
    public static final int action_bar_root = 0x7f090065;
    public static final int action_bar_spinner = 0x7f090066;
    public static final int action_bar_subtitle = 0x7f090067;
    public static final int action_bar_title = 0x7f090068;
    /**
     * action_clasificacion (0x7f090069), action_mercado (0x7f090070), action_noticias (0x7f090074)
     * and action_plantilla (0x7f090075) are scattered among other action_ names rather than
     * contiguous. Testing for this group needs four explicit comparisons, not a range check.
     */
    public static final int action_clasificacion = 0x7f090069;
    public static final int action_container = 0x7f09006a;
    public static final int action_context_bar = 0x7f09006b;
    public static final int action_divider = 0x7f09006c;
    public static final int action_image = 0x7f09006d;
    public static final int action_menu_divider = 0x7f09006e;
    public static final int action_menu_presenter = 0x7f09006f;
    public static final int action_mercado = 0x7f090070;
    public static final int action_mode_bar = 0x7f090071;
    public static final int action_mode_bar_stub = 0x7f090072;
    public static final int action_mode_close_button = 0x7f090073;
    public static final int action_noticias = 0x7f090074;
    public static final int action_plantilla = 0x7f090075;
    public static final int action_search = 0x7f090076;
    public static final int action_text = 0x7f090077;
    public static final int actions = 0x7f090078;
    public static final int activity_chooser_view_content = 0x7f090079;
    public static final int ad_view_container = 0x7f09007a;
    public static final int add = 0x7f09007b;
    public static final int adjust_height = 0x7f09007c;
    public static final int adjust_width = 0x7f09007d;
    public static final int administracion = 0x7f09007e;
    public static final int advance = 0x7f09007f;
    public static final int alertTitle = 0x7f090080;
    public static final int aligned = 0x7f090081;
    /**
     * alineacion_y_popup (0x7f090082) is one of several names containing that word. The others are
     * btnAlineacion 0x7f0900ab, layoutAlineacion 0x7f0901c4, layout_alertdialog_alineacion
     * 0x7f0901c5, linearLayoutAlineacion 0x7f0901e3 and linear_ppal_alineacion 0x7f090222. Each is
     * its own number.
     */
    public static final int alineacion_y_popup = 0x7f090082;
    public static final int all = 0x7f090083;
    public static final int allStates = 0x7f090084;
    public static final int always = 0x7f090085;
    public static final int animateToEnd = 0x7f090086;
    public static final int animateToStart = 0x7f090087;
    public static final int antiClockwise = 0x7f090088;
    public static final int anticipate = 0x7f090089;
    public static final int appBarLayout = 0x7f09008a;
    public static final int appbartabs = 0x7f09008b;
    public static final int arc = 0x7f09008c;
    public static final int asConfigured = 0x7f09008d;
    public static final int async = 0x7f09008e;
    public static final int auto = 0x7f09008f;
    public static final int autoComplete = 0x7f090090;
    public static final int autoCompleteToEnd = 0x7f090091;
    public static final int autoCompleteToStart = 0x7f090092;
    public static final int autoHide = 0x7f090093;
    public static final int autoLimit = 0x7f090094;
    public static final int availableSpace = 0x7f090095;
    public static final int barrier = 0x7f090096;
    public static final int baseline = 0x7f090097;
    public static final int bchart = 0x7f090098;
    public static final int beginOnFirstDraw = 0x7f090099;
    public static final int beginning = 0x7f09009a;
    public static final int bestChoice = 0x7f09009b;
    public static final int blocking = 0x7f09009c;
    public static final int bottom = 0x7f09009d;
    public static final int bottom_navigation = 0x7f09009e;
    public static final int bounce = 0x7f09009f;
    public static final int bounceBoth = 0x7f0900a0;
    public static final int bounceEnd = 0x7f0900a1;
    public static final int bounceStart = 0x7f0900a2;
    public static final int browser_actions_header_text = 0x7f0900a3;
    public static final int browser_actions_menu_item_icon = 0x7f0900a4;
    public static final int browser_actions_menu_item_text = 0x7f0900a5;
    public static final int browser_actions_menu_items = 0x7f0900a6;
    public static final int browser_actions_menu_view = 0x7f0900a7;
    /**
     * btComuniazo, btNum_users and btRefresh (0x7f0900a8 to 0x7f0900aa) precede btnAlineacion
     * (0x7f0900ab) because 'C', 'N' and 'R' are all lower than 'n'. The btn-prefixed names follow
     * only after the capitals are exhausted.
     */
    public static final int btComuniazo = 0x7f0900a8;
    public static final int btNum_users = 0x7f0900a9;
    public static final int btRefresh = 0x7f0900aa;
    public static final int btnAlineacion = 0x7f0900ab;
    public static final int btnAnyadir = 0x7f0900ac;
    public static final int btnAutoPago = 0x7f0900ad;
    public static final int btnCancFilter = 0x7f0900ae;
    public static final int btnClasif = 0x7f0900af;
    public static final int btnCrear = 0x7f0900b0;
    /**
     * btnDefensa1 to btnDefensa5 are 0x7f0900b1 to 0x7f0900b5, and btnDelantero1 to btnDelantero4
     * continue at 0x7f0900b6 to 0x7f0900b9. Those nine values are contiguous, but btnExtra,
     * btnGuardar, btnIngresar and btnMasNoticias (0x7f0900ba to 0x7f0900bd) separate them from the
     * btnMedio series.
     */
    public static final int btnDefensa1 = 0x7f0900b1;
    public static final int btnDefensa2 = 0x7f0900b2;
    public static final int btnDefensa3 = 0x7f0900b3;
    public static final int btnDefensa4 = 0x7f0900b4;
    public static final int btnDefensa5 = 0x7f0900b5;
    public static final int btnDelantero1 = 0x7f0900b6;
    public static final int btnDelantero2 = 0x7f0900b7;
    public static final int btnDelantero3 = 0x7f0900b8;
    public static final int btnDelantero4 = 0x7f0900b9;
    public static final int btnExtra = 0x7f0900ba;
    public static final int btnGuardar = 0x7f0900bb;
    public static final int btnIngresar = 0x7f0900bc;
    public static final int btnMasNoticias = 0x7f0900bd;
    /**
     * btnMedio1 to btnMedio6 run 0x7f0900be to 0x7f0900c3, so btnMedioN = 0x7f0900bd + N. For
     * example, btnMedio5 is 0xbd + 5 = 0xc2. btnPortero sits apart at 0x7f0900c7, after
     * btnMercado, btnNoticias and btnPartidos.
     */
    public static final int btnMedio1 = 0x7f0900be;
    public static final int btnMedio2 = 0x7f0900bf;
    public static final int btnMedio3 = 0x7f0900c0;
    public static final int btnMedio4 = 0x7f0900c1;
    public static final int btnMedio5 = 0x7f0900c2;
    public static final int btnMedio6 = 0x7f0900c3;
    public static final int btnMercado = 0x7f0900c4;
    public static final int btnNoticias = 0x7f0900c5;
    public static final int btnPartidos = 0x7f0900c6;
    public static final int btnPortero = 0x7f0900c7;
    public static final int btnPruebas = 0x7f0900c8;
    public static final int btnRecordar_pass = 0x7f0900c9;
    public static final int btnSistemas = 0x7f0900ca;
    /**
     * btn_ViewPass (0x7f0900cb) follows btnSistemas (0x7f0900ca) because '_' (95) is higher than
     * 'S' (83). It precedes btn_alert because 'V' (86) is lower than 'a' (97). All btn names
     * finish before buttonAceptar (0x7f0900cf), since 't' is lower than 'u'.
     */
    public static final int btn_ViewPass = 0x7f0900cb;
    public static final int btn_alert = 0x7f0900cc;
    public static final int btn_jug = 0x7f0900cd;
    public static final int btn_pagar = 0x7f0900ce;
    public static final int buttonAceptar = 0x7f0900cf;
    public static final int buttonCancelar = 0x7f0900d0;
    public static final int buttonPanel = 0x7f0900d1;
    /**
     * cabPtosActual (0x7f0900d2) precedes cab_jugadores (0x7f0900d3) because 'P' is lower than
     * '_'. The seven cab_ names fill 0x7f0900d3 to 0x7f0900d9, and cabeceraLive (0x7f0900da)
     * follows them because '_' (95) is lower than 'e' (101).
     */
    public static final int cabPtosActual = 0x7f0900d2;
    public static final int cab_jugadores = 0x7f0900d3;
    public static final int cab_posicion = 0x7f0900d4;
    public static final int cab_puntos_j = 0x7f0900d5;
    public static final int cab_puntos_t = 0x7f0900d6;
    public static final int cab_titulos = 0x7f0900d7;
    public static final int cab_user = 0x7f0900d8;
    public static final int cab_valor = 0x7f0900d9;
    public static final int cabeceraLive = 0x7f0900da;
    public static final int cache_measures = 0x7f0900db;
    public static final int cancel_action = 0x7f0900dc;
    public static final int cancel_button = 0x7f0900dd;
    public static final int card_player = 0x7f0900de;
    public static final int carryVelocity = 0x7f0900df;
    public static final int center = 0x7f0900e0;
    public static final int centerCrop = 0x7f0900e1;
    public static final int centerInside = 0x7f0900e2;
    public static final int center_horizontal = 0x7f0900e3;
    public static final int center_vertical = 0x7f0900e4;
    /**
     * The four chBox names take 0x7f0900e5 to 0x7f0900e8 and precede chain (0x7f0900e9), because
     * the capital 'B' is lower than 'a'. The lowercase checkbox (0x7f0900ec) and checkbox_mostrar
     * (0x7f0900ed) come a few places later.
     */
    public static final int chBoxComuniazo = 0x7f0900e5;
    public static final int chBoxFichajes = 0x7f0900e6;
    public static final int chBoxNegativo = 0x7f0900e7;
    public static final int chBoxOfertas = 0x7f0900e8;
    public static final int chain = 0x7f0900e9;
    public static final int chains = 0x7f0900ea;
    public static final int chart = 0x7f0900eb;
    public static final int checkbox = 0x7f0900ec;
    public static final int checkbox_mostrar = 0x7f0900ed;
    public static final int checked = 0x7f0900ee;
    public static final int chronometer = 0x7f0900ef;
    public static final int circle_center = 0x7f0900f0;
    public static final int clear_text = 0x7f0900f1;
    public static final int clip_horizontal = 0x7f0900f2;
    public static final int clip_vertical = 0x7f0900f3;
    public static final int clockwise = 0x7f0900f4;
    public static final int closest = 0x7f0900f5;
    public static final int collapseActionView = 0x7f0900f6;
    public static final int compress = 0x7f0900f7;
    public static final int comuniazo_text = 0x7f0900f8;
    public static final int confirm_button = 0x7f0900f9;
    public static final int constraint = 0x7f0900fa;
    public static final int container = 0x7f0900fb;
    public static final int content = 0x7f0900fc;
    public static final int contentPanel = 0x7f0900fd;
    public static final int contiguous = 0x7f0900fe;
    public static final int continuousVelocity = 0x7f0900ff;
    public static final int coordinator = 0x7f090100;
    public static final int coordinatorLayout = 0x7f090101;
    public static final int cos = 0x7f090102;
    public static final int counterclockwise = 0x7f090103;
    public static final int cradle = 0x7f090104;
    public static final int currentState = 0x7f090105;
    public static final int custom = 0x7f090106;
    public static final int customPanel = 0x7f090107;
    public static final int cut = 0x7f090108;
    public static final int dark = 0x7f090109;
    public static final int date_picker_actions = 0x7f09010a;
    public static final int decelerate = 0x7f09010b;
    public static final int decelerateAndComplete = 0x7f09010c;
    public static final int decor_content_parent = 0x7f09010d;
    public static final int default_activity_button = 0x7f09010e;
    public static final int deltaRelative = 0x7f09010f;
    /**
     * demarc_live (0x7f090110) is one of several names ending in _live. The others are equipo_live
     * 0x7f090148, jugador_live 0x7f0901be and puntos_live 0x7f0902c2. The shared suffix has no
     * effect on placement, because sorting starts from the first character.
     */
    public static final int demarc_live = 0x7f090110;
    public static final int dependency_ordering = 0x7f090111;
    public static final int design_bottom_sheet = 0x7f090112;
    public static final int design_menu_item_action_area = 0x7f090113;
    public static final int design_menu_item_action_area_stub = 0x7f090114;
    public static final int design_menu_item_text = 0x7f090115;
    public static final int design_navigation_view = 0x7f090116;
    /**
     * dia1 to dia5 occupy 0x7f090117 to 0x7f09011b, so diaN = 0x7f090116 + N. For example, dia3 is
     * 0x116 + 3 = 0x119. dialog_button (0x7f09011c) follows because '5' (53) is lower than 'l'
     * (108).
     */
    public static final int dia1 = 0x7f090117;
    public static final int dia2 = 0x7f090118;
    public static final int dia3 = 0x7f090119;
    public static final int dia4 = 0x7f09011a;
    public static final int dia5 = 0x7f09011b;
    public static final int dialog_button = 0x7f09011c;
    public static final int dias_pujas_spinner = 0x7f09011d;
    public static final int dimensions = 0x7f09011e;
    public static final int direct = 0x7f09011f;
    public static final int disableHome = 0x7f090120;
    public static final int disableIntraAutoTransition = 0x7f090121;
    public static final int disablePostScroll = 0x7f090122;
    public static final int disableScroll = 0x7f090123;
    public static final int disjoint = 0x7f090124;
    public static final int dragAnticlockwise = 0x7f090125;
    public static final int dragClockwise = 0x7f090126;
    public static final int dragDown = 0x7f090127;
    public static final int dragEnd = 0x7f090128;
    public static final int dragLeft = 0x7f090129;
    public static final int dragRight = 0x7f09012a;
    public static final int dragStart = 0x7f09012b;
    public static final int dragUp = 0x7f09012c;
    public static final int drawer = 0x7f09012d;
    public static final int drawer_layout = 0x7f09012e;
    public static final int dropdown_menu = 0x7f09012f;
    public static final int easeIn = 0x7f090130;
    public static final int easeInOut = 0x7f090131;
    public static final int easeOut = 0x7f090132;
    public static final int east = 0x7f090133;
    /**
     * edAbono through edTextPuntos fill 0x7f090134 to 0x7f090138 ahead of edge (0x7f090139). The
     * capitals after "ed" ('A', 'R', 'T') are all lower than 'g'. edTextOnce (0x7f090137) is
     * distinct from mostrar_once, jug_once and onceLive.
     */
    public static final int edAbono = 0x7f090134;
    public static final int edRazon = 0x7f090135;
    public static final int edTextFijo = 0x7f090136;
    public static final int edTextOnce = 0x7f090137;
    public static final int edTextPuntos = 0x7f090138;
    public static final int edge = 0x7f090139;
    public static final int editText1 = 0x7f09013a;
    public static final int edit_query = 0x7f09013b;
    public static final int edit_text_id = 0x7f09013c;
    public static final int editada = 0x7f09013d;
    public static final int elastic = 0x7f09013e;
    public static final int embed = 0x7f09013f;
    public static final int end = 0x7f090140;
    public static final int endToStart = 0x7f090141;
    public static final int end_padder = 0x7f090142;
    public static final int enterAlways = 0x7f090143;
    public static final int enterAlwaysCollapsed = 0x7f090144;
    public static final int entireSpace = 0x7f090145;
    /**
     * equipoLocal (0x7f090146) and equipoVis (0x7f090147) come before equipo_live (0x7f090148),
     * equipo_local (0x7f090149) and equipo_visitante (0x7f09014a). This is because 'L' and 'V' are
     * lower than '_'. equipoLocal and equipo_local are therefore two numbers, three apart.
     */
    public static final int equipoLocal = 0x7f090146;
    public static final int equipoVis = 0x7f090147;
    public static final int equipo_live = 0x7f090148;
    public static final int equipo_local = 0x7f090149;
    public static final int equipo_visitante = 0x7f09014a;
    public static final int escape = 0x7f09014b;
    public static final int exitUntilCollapsed = 0x7f09014c;
    public static final int expand_activities_button = 0x7f09014d;
    public static final int expanded_menu = 0x7f09014e;
    public static final int fab = 0x7f09014f;
    public static final int fade = 0x7f090150;
    /**
     * fila1 and fila2 (0x7f090151, 0x7f090152) and filtro1 to filtro3 (0x7f090157 to 0x7f090159)
     * are split by fill, fill_horizontal, fill_vertical and filled. As a result, filtro1 is fila2
     * + 5, not fila2 + 1.
     */
    public static final int fila1 = 0x7f090151;
    public static final int fila2 = 0x7f090152;
    public static final int fill = 0x7f090153;
    public static final int fill_horizontal = 0x7f090154;
    public static final int fill_vertical = 0x7f090155;
    public static final int filled = 0x7f090156;
    public static final int filtro1 = 0x7f090157;
    public static final int filtro2 = 0x7f090158;
    public static final int filtro3 = 0x7f090159;
    public static final int fitCenter = 0x7f09015a;
    public static final int fitEnd = 0x7f09015b;
    public static final int fitStart = 0x7f09015c;
    public static final int fitToContents = 0x7f09015d;
    public static final int fitXY = 0x7f09015e;
    public static final int fixed = 0x7f09015f;
    public static final int flip = 0x7f090160;
    public static final int floating = 0x7f090161;
    /**
     * The four fondo_ names run 0x7f090162 to 0x7f090165 in the order defensas, delanteros,
     * medios, porteros. That order follows the letters of the suffix and nothing else.
     */
    public static final int fondo_defensas = 0x7f090162;
    public static final int fondo_delanteros = 0x7f090163;
    public static final int fondo_medios = 0x7f090164;
    public static final int fondo_porteros = 0x7f090165;
    public static final int forever = 0x7f090166;
    public static final int fragment_container_view_tag = 0x7f090167;
    public static final int frost = 0x7f090168;
    public static final int fullscreen_header = 0x7f090169;
    public static final int ghost_view = 0x7f09016a;
    public static final int ghost_view_holder = 0x7f09016b;
    public static final int gone = 0x7f09016c;
    public static final int graph = 0x7f09016d;
    public static final int graph_wrap = 0x7f09016e;
    public static final int group_divider = 0x7f09016f;
    public static final int grouping = 0x7f090170;
    public static final int groups = 0x7f090171;
    public static final int header_title = 0x7f090172;
    public static final int hidden = 0x7f090173;
    public static final int hide_ime_id = 0x7f090174;
    public static final int hideable = 0x7f090175;
    public static final int home = 0x7f090176;
    public static final int homeAsUp = 0x7f090177;
    public static final int honorRequest = 0x7f090178;
    public static final int horizontal_only = 0x7f090179;
    /**
     * icoCuenta and icoPuntos (0x7f09017a, 0x7f09017b) precede ico_logo, ico_name and ico_panel
     * because capitals sort below '_'. icon (0x7f09017f) follows ico_panel because '_' (95) is
     * lower than 'n' (110).
     */
    public static final int icoCuenta = 0x7f09017a;
    public static final int icoPuntos = 0x7f09017b;
    public static final int ico_logo = 0x7f09017c;
    public static final int ico_name = 0x7f09017d;
    public static final int ico_panel = 0x7f09017e;
    public static final int icon = 0x7f09017f;
    public static final int icon_group = 0x7f090180;
    public static final int icon_only = 0x7f090181;
    /**
     * idPass (0x7f090182) and idUser (0x7f090183) precede identif_Cuenta (0x7f090184) because 'P'
     * and 'U' are lower than 'e'. Two-letter prefixes group loosely, so a prefix cannot be used to
     * locate a range.
     */
    public static final int idPass = 0x7f090182;
    public static final int idUser = 0x7f090183;
    public static final int identif_Cuenta = 0x7f090184;
    public static final int ifRoom = 0x7f090185;
    public static final int ignore = 0x7f090186;
    public static final int ignoreRequest = 0x7f090187;
    public static final int image = 0x7f090188;
    public static final int imageViewIcon = 0x7f090189;
    /**
     * imgExtra to imgVisitante cover 0x7f09018a to 0x7f090190, and img_contenido and
     * img_dato_adicional follow at 0x7f090191 and 0x7f090192. This mirrors the earlier capitalised
     * Img run but shares none of its values.
     */
    public static final int imgExtra = 0x7f09018a;
    public static final int imgLocal = 0x7f09018b;
    public static final int imgNoticia = 0x7f09018c;
    public static final int imgOferStat = 0x7f09018d;
    public static final int imgSaldo = 0x7f09018e;
    public static final int imgValor = 0x7f09018f;
    public static final int imgVisitante = 0x7f090190;
    public static final int img_contenido = 0x7f090191;
    public static final int img_dato_adicional = 0x7f090192;
    public static final int immediateStop = 0x7f090193;
    public static final int included = 0x7f090194;
    public static final int indeterminate = 0x7f090195;
    public static final int info = 0x7f090196;
    public static final int invisible = 0x7f090197;
    public static final int inward = 0x7f090198;
    public static final int is_pooling_container_tag = 0x7f090199;
    public static final int italic = 0x7f09019a;
    public static final int item_touch_helper_previous_elevation = 0x7f09019b;
    /**
     * The 34 jug_ names form one unbroken block from 0x7f09019c to 0x7f0901bd. jugador_live
     * (0x7f0901be) and jugadoresLive (0x7f0901bf) come after the whole block, because "jug_"
     * compares '_' (95) against 'a' (97) at the fourth character.
     */
    public static final int jug_circle = 0x7f09019c;
    public static final int jug_computer_spinner = 0x7f09019d;
    public static final int jug_data_button = 0x7f09019e;
    public static final int jug_data_simple = 0x7f09019f;
    public static final int jug_data_simple_incr = 0x7f0901a0;
    public static final int jug_dato_adicional = 0x7f0901a1;
    public static final int jug_demarcacion = 0x7f0901a2;
    public static final int jug_estado_text = 0x7f0901a3;
    public static final int jug_fecha = 0x7f0901a4;
    public static final int jug_foto_live = 0x7f0901a5;
    public static final int jug_image = 0x7f0901a6;
    public static final int jug_image_extra = 0x7f0901a7;
    public static final int jug_image_fondo = 0x7f0901a8;
    public static final int jug_name = 0x7f0901a9;
    public static final int jug_nombre = 0x7f0901aa;
    public static final int jug_once = 0x7f0901ab;
    public static final int jug_propietario = 0x7f0901ac;
    /**
     * jug_puntos (0x7f0901ad) directly precedes jug_puntos_1 to jug_puntos_5 (0x7f0901ae to
     * 0x7f0901b2) because it is their prefix. jug_puntos_N = 0x7f0901ad + N; for example,
     * jug_puntos_4 = 0x1b1.
     */
    public static final int jug_puntos = 0x7f0901ad;
    public static final int jug_puntos_1 = 0x7f0901ae;
    public static final int jug_puntos_2 = 0x7f0901af;
    public static final int jug_puntos_3 = 0x7f0901b0;
    public static final int jug_puntos_4 = 0x7f0901b1;
    public static final int jug_puntos_5 = 0x7f0901b2;
    /**
     * The jug_valor pairs interleave. jug_valorN = 0x7f0901b1 + 2N, and jug_valorN_dia is one
     * higher. For N = 3 this gives 0x1b1 + 6 = 0x1b7 for jug_valor3 and 0x1b8 for jug_valor3_dia.
     * Stepping by 1 from jug_valor1 alternates between the two kinds.
     */
    public static final int jug_valor1 = 0x7f0901b3;
    public static final int jug_valor1_dia = 0x7f0901b4;
    public static final int jug_valor2 = 0x7f0901b5;
    public static final int jug_valor2_dia = 0x7f0901b6;
    public static final int jug_valor3 = 0x7f0901b7;
    public static final int jug_valor3_dia = 0x7f0901b8;
    public static final int jug_valor4 = 0x7f0901b9;
    public static final int jug_valor4_dia = 0x7f0901ba;
    public static final int jug_valor5 = 0x7f0901bb;
    public static final int jug_valor5_dia = 0x7f0901bc;
    public static final int jug_venta_spinner = 0x7f0901bd;
    public static final int jugador_live = 0x7f0901be;
    public static final int jugadoresLive = 0x7f0901bf;
    public static final int jumpToEnd = 0x7f0901c0;
    public static final int jumpToStart = 0x7f0901c1;
    public static final int labeled = 0x7f0901c2;
    /**
     * layout (0x7f0901c3) comes first as the bare prefix. layoutAlineacion (0x7f0901c4) follows,
     * ahead of the layout_alertdialog_ trio at 0x7f0901c5 to 0x7f0901c7, because 'A' is lower than
     * '_'.
     */
    public static final int layout = 0x7f0901c3;
    public static final int layoutAlineacion = 0x7f0901c4;
    public static final int layout_alertdialog_alineacion = 0x7f0901c5;
    public static final int layout_alertdialog_partido = 0x7f0901c6;
    public static final int layout_alertdialog_sistema = 0x7f0901c7;
    public static final int left = 0x7f0901c8;
    public static final int leftToRight = 0x7f0901c9;
    public static final int left_drawer_down = 0x7f0901ca;
    public static final int left_drawer_up = 0x7f0901cb;
    public static final int legacy = 0x7f0901cc;
    public static final int light = 0x7f0901cd;
    public static final int line1 = 0x7f0901ce;
    public static final int line3 = 0x7f0901cf;
    /**
     * linear (0x7f0901d0) opens the largest family, which runs through linear_tipo_cuenta
     * (0x7f090228). Inside it, all linear-plus-capital names come before any linear_ name, because
     * every capital is lower than '_'.
     */
    public static final int linear = 0x7f0901d0;
    public static final int linearAlarmMger = 0x7f0901d1;
    public static final int linearAmpliado = 0x7f0901d2;
    public static final int linearAmpliadoPuja = 0x7f0901d3;
    public static final int linearAmpliadoStats = 0x7f0901d4;
    public static final int linearAnyadirCuentas = 0x7f0901d5;
    public static final int linearBotones = 0x7f0901d6;
    public static final int linearCabecera = 0x7f0901d7;
    public static final int linearCifraOferta = 0x7f0901d8;
    public static final int linearClasificacion = 0x7f0901d9;
    public static final int linearComuniazo = 0x7f0901da;
    public static final int linearDatosA = 0x7f0901db;
    public static final int linearDatosB = 0x7f0901dc;
    public static final int linearDatosLive = 0x7f0901dd;
    public static final int linearEstadoDetalle = 0x7f0901de;
    public static final int linearExtras = 0x7f0901df;
    public static final int linearFilter = 0x7f0901e0;
    public static final int linearJugadoresLive = 0x7f0901e1;
    public static final int linearLastPoints = 0x7f0901e2;
    public static final int linearLayoutAlineacion = 0x7f0901e3;
    public static final int linearLayoutMercado = 0x7f0901e4;
    public static final int linearMargenBottom = 0x7f0901e5;
    public static final int linearMargenTop = 0x7f0901e6;
    public static final int linearMisCuentas = 0x7f0901e7;
    public static final int linearNoticia = 0x7f0901e8;
    public static final int linearNoticias = 0x7f0901e9;
    public static final int linearNotifContent = 0x7f0901ea;
    public static final int linearNuevaNoticia = 0x7f0901eb;
    public static final int linearNumJug = 0x7f0901ec;
    public static final int linearOrientacion = 0x7f0901ed;
    public static final int linearPanel = 0x7f0901ee;
    /**
     * linearPartido1 to linearPartido16 sort as text. 1 is 0x7f0901ef, 10 to 16 are 0x7f0901f0 to
     * 0x7f0901f6, 2 is 0x7f0901f7, and 9 is 0x7f0901fe. Numeric suffix order and value order
     * diverge from suffix 2 onward.
     */
    public static final int linearPartido1 = 0x7f0901ef;
    public static final int linearPartido10 = 0x7f0901f0;
    public static final int linearPartido11 = 0x7f0901f1;
    public static final int linearPartido12 = 0x7f0901f2;
    public static final int linearPartido13 = 0x7f0901f3;
    public static final int linearPartido14 = 0x7f0901f4;
    public static final int linearPartido15 = 0x7f0901f5;
    public static final int linearPartido16 = 0x7f0901f6;
    public static final int linearPartido2 = 0x7f0901f7;
    public static final int linearPartido3 = 0x7f0901f8;
    public static final int linearPartido4 = 0x7f0901f9;
    public static final int linearPartido5 = 0x7f0901fa;
    public static final int linearPartido6 = 0x7f0901fb;
    public static final int linearPartido7 = 0x7f0901fc;
    public static final int linearPartido8 = 0x7f0901fd;
    public static final int linearPartido9 = 0x7f0901fe;
    /**
     * linearPartidos (0x7f0901ff) sorts after linearPartido9 because 's' (115) is higher than '9'
     * (57). It is separate from the capitalised LinearPartidos (0x7f090024).
     */
    public static final int linearPartidos = 0x7f0901ff;
    public static final int linearPpal = 0x7f090200;
    public static final int linearPrecio = 0x7f090201;
    public static final int linearPtosActual = 0x7f090202;
    public static final int linearPtosPasada = 0x7f090203;
    public static final int linearPtosStats = 0x7f090204;
    public static final int linearPujaSlug = 0x7f090205;
    public static final int linearPuntos = 0x7f090206;
    public static final int linearSinEquipoLive = 0x7f090207;
    public static final int linearStats = 0x7f090208;
    public static final int linearStats2 = 0x7f090209;
    public static final int linearSwipe = 0x7f09020a;
    public static final int linearValor = 0x7f09020b;
    public static final int linearValorMercado = 0x7f09020c;
    public static final int linearValores = 0x7f09020d;
    /**
     * linear_barra (0x7f09020e) is the first linear_ name and directly follows linearValores
     * (0x7f09020d). The switch from capitals to the underscore happens at this boundary.
     */
    public static final int linear_barra = 0x7f09020e;
    public static final int linear_cardview = 0x7f09020f;
    public static final int linear_dato_adicional = 0x7f090210;
    public static final int linear_dias_pujas = 0x7f090211;
    public static final int linear_jug_computer = 0x7f090212;
    public static final int linear_jug_venta = 0x7f090213;
    public static final int linear_jugador = 0x7f090214;
    /**
     * linear_live1 to linear_live11 also sort as text. 1 is 0x7f090215, 10 is 0x7f090216, 11 is
     * 0x7f090217, and 2 to 9 are 0x7f090218 to 0x7f09021f. For example, linear_live5 is
     * 0x7f09021b, not linear_live1 + 4.
     */
    public static final int linear_live1 = 0x7f090215;
    public static final int linear_live10 = 0x7f090216;
    public static final int linear_live11 = 0x7f090217;
    public static final int linear_live2 = 0x7f090218;
    public static final int linear_live3 = 0x7f090219;
    public static final int linear_live4 = 0x7f09021a;
    public static final int linear_live5 = 0x7f09021b;
    public static final int linear_live6 = 0x7f09021c;
    public static final int linear_live7 = 0x7f09021d;
    public static final int linear_live8 = 0x7f09021e;
    public static final int linear_live9 = 0x7f09021f;
    public static final int linear_noticias = 0x7f090220;
    public static final int linear_popup = 0x7f090221;
    public static final int linear_ppal_alineacion = 0x7f090222;
    public static final int linear_principal = 0x7f090223;
    public static final int linear_propietario = 0x7f090224;
    public static final int linear_puntos_totales = 0x7f090225;
    public static final int linear_saldo_negativo = 0x7f090226;
    public static final int linear_suplentes = 0x7f090227;
    public static final int linear_tipo_cuenta = 0x7f090228;
    /**
     * listMode (0x7f090229) follows linear_tipo_cuenta (0x7f090228) because the third character
     * 's' is higher than 'n'. This ends the linear family.
     */
    public static final int listMode = 0x7f090229;
    public static final int list_item = 0x7f09022a;
    public static final int lista_frecuencia_comprob = 0x7f09022b;
    public static final int lista_frecuencia_stats = 0x7f09022c;
    public static final int lista_jorn = 0x7f09022d;
    public static final int lista_jornada = 0x7f09022e;
    public static final int logo = 0x7f09022f;
    public static final int m3_side_sheet = 0x7f090230;
    public static final int mViewPager = 0x7f090231;
    /**
     * The four main_*_img names are contiguous at 0x7f090232 to 0x7f090235, in the order
     * clasificacion, mercado, noticias, plantilla. They share no values with the action_ names of
     * the same words.
     */
    public static final int main_clasificacion_img = 0x7f090232;
    public static final int main_mercado_img = 0x7f090233;
    public static final int main_noticias_img = 0x7f090234;
    public static final int main_plantilla_img = 0x7f090235;
    public static final int marquee = 0x7f090236;
    public static final int masked = 0x7f090237;
    public static final int match_constraint = 0x7f090238;
    public static final int match_parent = 0x7f090239;
    public static final int material_clock_display = 0x7f09023a;
    public static final int material_clock_display_and_toggle = 0x7f09023b;
    public static final int material_clock_face = 0x7f09023c;
    public static final int material_clock_hand = 0x7f09023d;
    public static final int material_clock_level = 0x7f09023e;
    public static final int material_clock_period_am_button = 0x7f09023f;
    public static final int material_clock_period_pm_button = 0x7f090240;
    public static final int material_clock_period_toggle = 0x7f090241;
    public static final int material_hour_text_input = 0x7f090242;
    public static final int material_hour_tv = 0x7f090243;
    public static final int material_label = 0x7f090244;
    public static final int material_minute_text_input = 0x7f090245;
    public static final int material_minute_tv = 0x7f090246;
    public static final int material_textinput_timepicker = 0x7f090247;
    public static final int material_timepicker_cancel_button = 0x7f090248;
    public static final int material_timepicker_container = 0x7f090249;
    public static final int material_timepicker_mode_button = 0x7f09024a;
    public static final int material_timepicker_ok_button = 0x7f09024b;
    public static final int material_timepicker_view = 0x7f09024c;
    public static final int material_value_index = 0x7f09024d;
    public static final int matrix = 0x7f09024e;
    public static final int media_actions = 0x7f09024f;
    /**
     * mer_jugador through mer_valor form the five-value run 0x7f090250 to 0x7f090254 in suffix
     * letter order: jugador, precio, propietario, puntos, valor.
     */
    public static final int mer_jugador = 0x7f090250;
    public static final int mer_precio = 0x7f090251;
    public static final int mer_propietario = 0x7f090252;
    public static final int mer_puntos = 0x7f090253;
    public static final int mer_valor = 0x7f090254;
    public static final int message = 0x7f090255;
    public static final int middle = 0x7f090256;
    public static final int mini = 0x7f090257;
    public static final int month_grid = 0x7f090258;
    public static final int month_navigation_bar = 0x7f090259;
    public static final int month_navigation_fragment_toggle = 0x7f09025a;
    public static final int month_navigation_next = 0x7f09025b;
    public static final int month_navigation_previous = 0x7f09025c;
    public static final int month_title = 0x7f09025d;
    /**
     * mostrar_once (0x7f09025e) differs from checkbox_mostrar (0x7f0900ed), jug_once (0x7f0901ab),
     * onceLive (0x7f090296) and edTextOnce (0x7f090137). A shared word never yields a shared or
     * nearby value.
     */
    public static final int mostrar_once = 0x7f09025e;
    public static final int motion_base = 0x7f09025f;
    public static final int mtrl_calendar_day_selector_frame = 0x7f090260;
    public static final int mtrl_calendar_days_of_week = 0x7f090261;
    public static final int mtrl_calendar_frame = 0x7f090262;
    public static final int mtrl_calendar_main_pane = 0x7f090263;
    public static final int mtrl_calendar_months = 0x7f090264;
    public static final int mtrl_calendar_selection_frame = 0x7f090265;
    public static final int mtrl_calendar_text_input_frame = 0x7f090266;
    public static final int mtrl_calendar_year_selector_frame = 0x7f090267;
    public static final int mtrl_card_checked_layer_id = 0x7f090268;
    public static final int mtrl_child_content_container = 0x7f090269;
    public static final int mtrl_internal_children_alpha_tag = 0x7f09026a;
    public static final int mtrl_motion_snapshot_view = 0x7f09026b;
    public static final int mtrl_picker_fullscreen = 0x7f09026c;
    public static final int mtrl_picker_header = 0x7f09026d;
    public static final int mtrl_picker_header_selection_text = 0x7f09026e;
    public static final int mtrl_picker_header_title_and_selection = 0x7f09026f;
    public static final int mtrl_picker_header_toggle = 0x7f090270;
    public static final int mtrl_picker_text_input_date = 0x7f090271;
    public static final int mtrl_picker_text_input_range_end = 0x7f090272;
    public static final int mtrl_picker_text_input_range_start = 0x7f090273;
    public static final int mtrl_picker_title_text = 0x7f090274;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090275;
    public static final int multiply = 0x7f090276;
    public static final int my_awesome_toolbar = 0x7f090277;
    public static final int my_edittext = 0x7f090278;
    public static final int my_layout = 0x7f090279;
    public static final int navigation_bar_item_active_indicator_view = 0x7f09027a;
    public static final int navigation_bar_item_content_container = 0x7f09027b;
    public static final int navigation_bar_item_icon_container = 0x7f09027c;
    public static final int navigation_bar_item_icon_view = 0x7f09027d;
    public static final int navigation_bar_item_inner_content_container = 0x7f09027e;
    public static final int navigation_bar_item_labels_group = 0x7f09027f;
    public static final int navigation_bar_item_large_label_view = 0x7f090280;
    public static final int navigation_bar_item_small_label_view = 0x7f090281;
    public static final int navigation_header_container = 0x7f090282;
    public static final int navigation_menu_subheader_label = 0x7f090283;
    public static final int never = 0x7f090284;
    public static final int neverCompleteToEnd = 0x7f090285;
    public static final int neverCompleteToStart = 0x7f090286;
    public static final int noScroll = 0x7f090287;
    public static final int noState = 0x7f090288;
    public static final int none = 0x7f090289;
    public static final int normal = 0x7f09028a;
    public static final int north = 0x7f09028b;
    public static final int noticias_item_elem = 0x7f09028c;
    public static final int notification_background = 0x7f09028d;
    public static final int notification_main_column = 0x7f09028e;
    public static final int notification_main_column_container = 0x7f09028f;
    /**
     * numJugadores (0x7f090290), linearNumJug (0x7f0901ec) and btNum_users (0x7f0900a9) are
     * unrelated numbers despite their similar words.
     */
    public static final int numJugadores = 0x7f090290;
    public static final int off = 0x7f090291;
    public static final int offline_dialog_advertiser_name = 0x7f090292;
    public static final int offline_dialog_image = 0x7f090293;
    public static final int offline_dialog_text = 0x7f090294;
    public static final int on = 0x7f090295;
    public static final int onceLive = 0x7f090296;
    public static final int open_search_bar_placeholder_text_view = 0x7f090297;
    public static final int open_search_bar_text_view = 0x7f090298;
    public static final int open_search_bar_text_view_container = 0x7f090299;
    public static final int open_search_view_background = 0x7f09029a;
    public static final int open_search_view_clear_button = 0x7f09029b;
    public static final int open_search_view_content_container = 0x7f09029c;
    public static final int open_search_view_divider = 0x7f09029d;
    public static final int open_search_view_dummy_toolbar = 0x7f09029e;
    public static final int open_search_view_edit_text = 0x7f09029f;
    public static final int open_search_view_header_container = 0x7f0902a0;
    public static final int open_search_view_root = 0x7f0902a1;
    public static final int open_search_view_scrim = 0x7f0902a2;
    public static final int open_search_view_search_prefix = 0x7f0902a3;
    public static final int open_search_view_status_bar_spacer = 0x7f0902a4;
    public static final int open_search_view_text_container = 0x7f0902a5;
    public static final int open_search_view_toolbar = 0x7f0902a6;
    public static final int open_search_view_toolbar_container = 0x7f0902a7;
    public static final int outline = 0x7f0902a8;
    public static final int outward = 0x7f0902a9;
    public static final int overshoot = 0x7f0902aa;
    public static final int packed = 0x7f0902ab;
    public static final int parallax = 0x7f0902ac;
    public static final int parent = 0x7f0902ad;
    public static final int parentPanel = 0x7f0902ae;
    public static final int parentRelative = 0x7f0902af;
    public static final int parent_matrix = 0x7f0902b0;
    public static final int partidos = 0x7f0902b1;
    public static final int password_toggle = 0x7f0902b2;
    public static final int path = 0x7f0902b3;
    public static final int pathRelative = 0x7f0902b4;
    public static final int peekHeight = 0x7f0902b5;
    public static final int percent = 0x7f0902b6;
    public static final int pin = 0x7f0902b7;
    public static final int pooling_container_listener_holder_tag = 0x7f0902b8;
    public static final int position = 0x7f0902b9;
    public static final int postLayout = 0x7f0902ba;
    public static final int pressed = 0x7f0902bb;
    public static final int progress_circular = 0x7f0902bc;
    public static final int progress_horizontal = 0x7f0902bd;
    public static final int progressbar = 0x7f0902be;
    /**
     * ptosJornada (0x7f0902bf) and TptosJornada (0x7f09003a) differ by one leading capital, and
     * that letter alone moves the value from the uppercase block into the lowercase range.
     */
    public static final int ptosJornada = 0x7f0902bf;
    /**
     * puntosLive (0x7f0902c0), puntos_content (0x7f0902c1), puntos_live (0x7f0902c2) and
     * puntos_totales (0x7f0902c3) are adjacent. puntosLive and puntos_live, spelled alike apart
     * from case and underscore, are two values apart.
     */
    public static final int puntosLive = 0x7f0902c0;
    public static final int puntos_content = 0x7f0902c1;
    public static final int puntos_live = 0x7f0902c2;
    public static final int puntos_totales = 0x7f0902c3;
    public static final int radio = 0x7f0902c4;
    public static final int ratio = 0x7f0902c5;
    public static final int rectangles = 0x7f0902c6;
    public static final int recyclerView = 0x7f0902c7;
    public static final int report_drawn = 0x7f0902c8;
    public static final int resultado = 0x7f0902c9;
    public static final int retreat = 0x7f0902ca;
    public static final int reverseSawtooth = 0x7f0902cb;
    public static final int right = 0x7f0902cc;
    public static final int rightToLeft = 0x7f0902cd;
    public static final int right_icon = 0x7f0902ce;
    public static final int right_side = 0x7f0902cf;
    public static final int rounded = 0x7f0902d0;
    public static final int row_index_key = 0x7f0902d1;
    public static final int rvNoticias = 0x7f0902d2;
    public static final int saldo_negativo_spinner = 0x7f0902d3;
    public static final int save_non_transition_alpha = 0x7f0902d4;
    public static final int save_overlay_view = 0x7f0902d5;
    public static final int sawtooth = 0x7f0902d6;
    public static final int scale = 0x7f0902d7;
    public static final int screen = 0x7f0902d8;
    public static final int scroll = 0x7f0902d9;
    public static final int scrollIndicatorDown = 0x7f0902da;
    public static final int scrollIndicatorUp = 0x7f0902db;
    public static final int scrollPartidos = 0x7f0902dc;
    public static final int scrollView = 0x7f0902dd;
    public static final int scrollable = 0x7f0902de;
    public static final int search_badge = 0x7f0902df;
    public static final int search_bar = 0x7f0902e0;
    public static final int search_button = 0x7f0902e1;
    public static final int search_close_btn = 0x7f0902e2;
    public static final int search_edit_frame = 0x7f0902e3;
    public static final int search_go_btn = 0x7f0902e4;
    public static final int search_mag_icon = 0x7f0902e5;
    public static final int search_plate = 0x7f0902e6;
    public static final int search_src_text = 0x7f0902e7;
    public static final int search_voice_btn = 0x7f0902e8;
    public static final int select_dialog_listview = 0x7f0902e9;
    public static final int selected = 0x7f0902ea;
    public static final int selection_type = 0x7f0902eb;
    public static final int separador = 0x7f0902ec;
    public static final int separador_equipos = 0x7f0902ed;
    public static final int sharedValueSet = 0x7f0902ee;
    public static final int sharedValueUnset = 0x7f0902ef;
    public static final int shortcut = 0x7f0902f0;
    public static final int showCustom = 0x7f0902f1;
    public static final int showHome = 0x7f0902f2;
    public static final int showTitle = 0x7f0902f3;
    public static final int sin = 0x7f0902f4;
    public static final int skipCollapsed = 0x7f0902f5;
    public static final int skipped = 0x7f0902f6;
    public static final int slide = 0x7f0902f7;
    public static final int snackbar_action = 0x7f0902f8;
    public static final int snackbar_text = 0x7f0902f9;
    public static final int snap = 0x7f0902fa;
    public static final int snapMargins = 0x7f0902fb;
    public static final int sobrecosteOfertado = 0x7f0902fc;
    public static final int south = 0x7f0902fd;
    public static final int spacer = 0x7f0902fe;
    public static final int special_effects_controller_view_tag = 0x7f0902ff;
    /**
     * spinner_estado through spinner_suplente occupy 0x7f090300 to 0x7f090304. spinner_suplente is
     * distinct from txt_suplente (0x7f090368), linear_suplentes (0x7f090227) and tx_suplentes
     * (0x7f09035c).
     */
    public static final int spinner_estado = 0x7f090300;
    public static final int spinner_icon = 0x7f090301;
    public static final int spinner_name = 0x7f090302;
    public static final int spinner_puntos = 0x7f090303;
    public static final int spinner_suplente = 0x7f090304;
    public static final int spline = 0x7f090305;
    public static final int split_action_bar = 0x7f090306;
    public static final int spread = 0x7f090307;
    public static final int spread_inside = 0x7f090308;
    public static final int spring = 0x7f090309;
    public static final int square = 0x7f09030a;
    public static final int src_atop = 0x7f09030b;
    public static final int src_in = 0x7f09030c;
    public static final int src_over = 0x7f09030d;
    public static final int standard = 0x7f09030e;
    public static final int start = 0x7f09030f;
    public static final int startHorizontal = 0x7f090310;
    public static final int startToEnd = 0x7f090311;
    public static final int startVertical = 0x7f090312;
    public static final int start_center = 0x7f090313;
    public static final int staticLayout = 0x7f090314;
    public static final int staticPostLayout = 0x7f090315;
    public static final int status_bar_latest_event_content = 0x7f090316;
    public static final int stop = 0x7f090317;
    public static final int stretch = 0x7f090318;
    public static final int submenuarrow = 0x7f090319;
    public static final int submit_area = 0x7f09031a;
    public static final int supportScrollUp = 0x7f09031b;
    public static final int swipeRefreshLayout = 0x7f09031c;
    public static final int tabMode = 0x7f09031d;
    public static final int tag_accessibility_actions = 0x7f09031e;
    public static final int tag_accessibility_clickable_spans = 0x7f09031f;
    public static final int tag_accessibility_heading = 0x7f090320;
    public static final int tag_accessibility_pane_title = 0x7f090321;
    public static final int tag_on_apply_window_listener = 0x7f090322;
    public static final int tag_on_receive_content_listener = 0x7f090323;
    public static final int tag_on_receive_content_mime_types = 0x7f090324;
    public static final int tag_screen_reader_focusable = 0x7f090325;
    public static final int tag_state_description = 0x7f090326;
    public static final int tag_transition_group = 0x7f090327;
    public static final int tag_unhandled_key_event_manager = 0x7f090328;
    public static final int tag_unhandled_key_listeners = 0x7f090329;
    public static final int tag_window_insets_animation_callback = 0x7f09032a;
    /**
     * temp_actual_cabecera, temp_actual_puntos and temp_pasada_puntos take 0x7f09032b to
     * 0x7f09032d. The similarly named textPtosActual and textPtosPasada sit just after, at
     * 0x7f090334 and 0x7f090335.
     */
    public static final int temp_actual_cabecera = 0x7f09032b;
    public static final int temp_actual_puntos = 0x7f09032c;
    public static final int temp_pasada_puntos = 0x7f09032d;
    public static final int text = 0x7f09032e;
    public static final int text2 = 0x7f09032f;
    public static final int textAviso = 0x7f090330;
    public static final int textComuniazo = 0x7f090331;
    public static final int textEnd = 0x7f090332;
    public static final int textEstado = 0x7f090333;
    public static final int textPtosActual = 0x7f090334;
    public static final int textPtosPasada = 0x7f090335;
    public static final int textSpacerNoButtons = 0x7f090336;
    public static final int textSpacerNoTitle = 0x7f090337;
    public static final int textStart = 0x7f090338;
    public static final int textTitOferta = 0x7f090339;
    public static final int textTop = 0x7f09033a;
    public static final int textViewName = 0x7f09033b;
    public static final int text_fecha = 0x7f09033c;
    public static final int text_input_end_icon = 0x7f09033d;
    public static final int text_input_error_icon = 0x7f09033e;
    public static final int text_input_start_icon = 0x7f09033f;
    public static final int textinput_counter = 0x7f090340;
    public static final int textinput_error = 0x7f090341;
    public static final int textinput_helper_text = 0x7f090342;
    public static final int textinput_placeholder = 0x7f090343;
    public static final int textinput_prefix_text = 0x7f090344;
    public static final int textinput_suffix_text = 0x7f090345;
    public static final int time = 0x7f090346;
    public static final int tipo_cuenta = 0x7f090347;
    public static final int title = 0x7f090348;
    public static final int titleDividerNoCustom = 0x7f090349;
    public static final int title_template = 0x7f09034a;
    public static final int toggle = 0x7f09034b;
    public static final int top = 0x7f09034c;
    public static final int topPanel = 0x7f09034d;
    public static final int top_center = 0x7f09034e;
    public static final int totalLive = 0x7f09034f;
    public static final int touch_outside = 0x7f090350;
    public static final int transitionToEnd = 0x7f090351;
    public static final int transitionToStart = 0x7f090352;
    public static final int transition_clip = 0x7f090353;
    public static final int transition_current_scene = 0x7f090354;
    public static final int transition_image_transform = 0x7f090355;
    public static final int transition_layout_save = 0x7f090356;
    public static final int transition_pause_alpha = 0x7f090357;
    public static final int transition_position = 0x7f090358;
    public static final int transition_scene_layoutid_cache = 0x7f090359;
    public static final int transition_transform = 0x7f09035a;
    public static final int triangle = 0x7f09035b;
    /**
     * tx_suplentes (0x7f09035c) precedes every txt name because '_' (95) is lower than 't' (116).
     * txt_filtro and txt_suplente (0x7f090367, 0x7f090368) follow txtVisitante (0x7f090366)
     * because '_' is higher than 'V'.
     */
    public static final int tx_suplentes = 0x7f09035c;
    public static final int txtContent = 0x7f09035d;
    public static final int txtDescripcion = 0x7f09035e;
    public static final int txtEstado = 0x7f09035f;
    public static final int txtFondos = 0x7f090360;
    public static final int txtLocal = 0x7f090361;
    public static final int txtOferStat = 0x7f090362;
    public static final int txtOfertado = 0x7f090363;
    public static final int txtTitulo = 0x7f090364;
    public static final int txtUser = 0x7f090365;
    public static final int txtVisitante = 0x7f090366;
    public static final int txt_filtro = 0x7f090367;
    public static final int txt_suplente = 0x7f090368;
    public static final int unchecked = 0x7f090369;
    public static final int uniform = 0x7f09036a;
    public static final int unlabeled = 0x7f09036b;
    public static final int up = 0x7f09036c;
    public static final int useLogo = 0x7f09036d;
    /**
     * valor1 to valor5 are 0x7f09036e to 0x7f090372, so valorN = 0x7f09036d + N, and valorOfertado
     * (0x7f090373) follows. This run shares no values with jug_valor1 (0x7f0901b3) or the
     * capitalised ImgValor.
     */
    public static final int valor1 = 0x7f09036e;
    public static final int valor2 = 0x7f09036f;
    public static final int valor3 = 0x7f090370;
    public static final int valor4 = 0x7f090371;
    public static final int valor5 = 0x7f090372;
    public static final int valorOfertado = 0x7f090373;
    public static final int vertical_only = 0x7f090374;
    public static final int view_offset_helper = 0x7f090375;
    public static final int view_transition = 0x7f090376;
    public static final int view_tree_lifecycle_owner = 0x7f090377;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090378;
    public static final int view_tree_saved_state_registry_owner = 0x7f090379;
    public static final int view_tree_view_model_store_owner = 0x7f09037a;
    public static final int visible = 0x7f09037b;
    public static final int visible_removing_fragment_view_tag = 0x7f09037c;
    public static final int webkit = 0x7f09037d;
    public static final int west = 0x7f09037e;
    public static final int wide = 0x7f09037f;
    public static final int withText = 0x7f090380;
    public static final int with_icon = 0x7f090381;
    public static final int withinBounds = 0x7f090382;
    public static final int wrap = 0x7f090383;
    public static final int wrap_content = 0x7f090384;
    public static final int wrap_content_constrained = 0x7f090385;
    /**
     * x_left and x_right hold the two highest values, 0x7f090386 and 0x7f090387. 0x387 is 903, so
     * base plus 903 confirms 904 fields with no gaps and no duplicates.
     */
    public static final int x_left = 0x7f090386;
    public static final int x_right = 0x7f090387;

    /**
     * This private, empty constructor is the only one declared, so it replaces the default public
     * constructor. Code outside this class cannot write new R$id(); combined with final, that
     * leaves only static field reads.
     */
    private R$id() {
    }
}
