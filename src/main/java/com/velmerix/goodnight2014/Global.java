/*
 * Holds the app's fixed tables and its process-wide mutable state as public static fields, with no
 * methods. The fixed tables are resource-id arrays for image categories, GIFs, videos, speech
 * bubbles and fonts, a list of message texts, and numeric codes for ads, item types, modes and
 * languages. The mutable state is the current editing state: the image object list and selection
 * indices, background and frame bitmaps with their sizes, and the text object. Because every field
 * is static, all classes that touch a field share one value while the class stays loaded, and
 * nothing changes it but an explicit assignment. Several arrays are parallel and must stay
 * index-aligned when entries are added or removed.
 */
package com.velmerix.goodnight2014;

import android.graphics.Bitmap;

import java.util.Vector;

public class Global {
	
	public static final String 	IMAGE_PATH = "/goodnight2014";
	public static final int		INITIAL_X = 384;
	public static final int		INITIAL_Y = 296;
	/**
	 * 999 is larger than the length of every fixed array here (the longest, mListString, has 69
	 * entries), so it is not a valid index into any of them; it is also a different value from
	 * EMPTY (-1), which the selection indices below start with.
	 */
	public static final int		NIL_SELECTED = 999;
	/**
	 * Fixed at 480, unlike imageSizeMax and imageSizeMin further down, which are not final and can
	 * be reassigned at run time.
	 */
	public static final int		IMAGE_SEND_SIZE_MAX = 480;
	public static final String 	HALLOWEEN = "gn_new_3";
	
	/**
	 * These codes run consecutively from 201 to 209 and do not overlap the AD codes (1 to 105) or
	 * the TYPE codes.
	 */
	public static final int 	GIF_AD_HB = 201;
	public static final int 	GIF_AD_GM = 202;
	public static final int 	GIF_AD_GN = 203;
	public static final int 	GIF_AD_HB2 = 204;
	public static final int 	GIF_AD_HBVIDEO = 205;
	public static final int 	GIF_AD_AR = 206;
	public static final int 	GIF_AD_FPF = 207;
	public static final int 	GIF_AD_CONFETTI = 208;
	public static final int 	GIF_AD_CHRISTMASVIDEO = 209;

	/**
	 * Holds six of the nine GIF_AD codes, with CONFETTI first; GN, FPF and CHRISTMASVIDEO are
	 * declared above but not listed, so code that walks this array never yields them. Final only
	 * fixes the array reference, so its elements can still be overwritten, which holds for every
	 * final array in this class.
	 */
	public static final int GIF_AD[] = {
		GIF_AD_CONFETTI,
		GIF_AD_HB,
		GIF_AD_GM,
		GIF_AD_HB2,
		GIF_AD_HBVIDEO,
		GIF_AD_AR,
	};
	
	/**
	 * Starts as an empty string rather than null, so String methods can be called on it before
	 * anything assigns it.
	 */
	public static String link = "";

	/**
	 * A suffix is not the value: AD_2 is 3, and AD_3, AD_4 and AD_5 are all 9, so AD below holds
	 * {1, 3, 9, 9, 9}; a search of AD for 9 stops at index 2, and the last three entries cannot be
	 * told apart by value.
	 */
	public static final int 	AD_1 = 1;
	public static final int 	AD_2 = 3;
	public static final int 	AD_3 = 9;
	public static final int 	AD_4 = 9;
	public static final int 	AD_5 = 9;
	public static final int 	AD_101 = 101;
	public static final int 	AD_102 = 102;
	public static final int 	AD_103 = 103;
	public static final int 	AD_104 = 104;
	public static final int 	AD_105 = 105;
    public static final int AD[] = { AD_1, AD_2, AD_3, AD_4, AD_5 };
    /**
     * Lists only 101 to 103; AD_104 and AD_105 are declared but not included here.
     */
    public static final int AD_1xx[] = { AD_101, AD_102, AD_103 };
    
    /**
     * Vector synchronizes each single method call, but a sequence such as checking size() and then
     * calling get() is not atomic across threads.
     */
    public static Vector<AdDialogData> vAdDialogData = new Vector<AdDialogData>(); 

    /**
     * Has the same value as AD_102, so the two cannot both be case labels in one switch, because
     * Java rejects duplicate case constants.
     */
    public static final int 	MSG_ADDIALOG_DONE	= 102;
    /**
     * -1 is never a valid array or Vector index, so passing it to get() throws instead of
     * returning an element.
     */
    public static final int		EMPTY = -1;
	
	/**
	 * The type codes are 0, 2, 3 and 11, with gaps, so they cannot index a four-entry array
	 * directly.
	 */
	public static final int 	TYPE_PHOTO = 0;
	public static final int 	TYPE_GIF = 3;
	public static final int 	TYPE_STICKER = 2;
	public static final int 	TYPE_TEMP = 11;
	
	/**
	 * BDAY_MSG_REQUEST and DOWNLOAD_VIDEO_COMPLETE are both 1, as is AD_1, so these codes can only
	 * be told apart by the context they arrive in.
	 */
	public static final int 	BDAY_MSG_REQUEST	= 1;
	public static final int DOWNLOAD_VIDEO_COMPLETE = 1;
	public static String sExtraMsg = "";

	//image category
	public static int category = 1;
	
	//category resource
	public static final int cat1Res[] = { R.raw.gn101, R.raw.gn102, R.raw.gn103, R.raw.gn104, R.raw.gn105, R.raw.gn106, R.raw.gn107, R.raw.gn108, R.raw.gn110, R.raw.gn111, R.raw.gn112, R.raw.gn113, R.raw.gn114, R.raw.gn115, R.raw.gn116, R.raw.gn118, R.raw.gn119, R.raw.gn120, R.raw.gn121, R.raw.gn122, R.raw.gn123, R.raw.gn124, R.raw.gn125, R.raw.gn126, R.raw.gn127, R.raw.gn128, R.raw.gn129, R.raw.gn130, R.raw.gn131, R.raw.gn132, R.raw.gn134 };
	/**
	 * Category arrays exist for 1, 3, 5, 7 and 8 only. Within each array the resource numbers skip
	 * values (cat1Res has no gn109, gn117 or gn133), so an index is not the number in the name:
	 * cat1Res[8] is R.raw.gn110.
	 */
	public static final int cat3Res[] = { R.raw.gn301, R.raw.gn302, R.raw.gn303, R.raw.gn304, R.raw.gn305, R.raw.gn306, R.raw.gn307, R.raw.gn308, R.raw.gn310, R.raw.gn311, R.raw.gn312, R.raw.gn313, R.raw.gn314, R.raw.gn315, R.raw.gn316, R.raw.gn317, R.raw.gn318, R.raw.gn321 };
	public static final int cat5Res[] = { R.raw.gn501, R.raw.gn502, R.raw.gn503, R.raw.gn504, R.raw.gn505, R.raw.gn506, R.raw.gn507, R.raw.gn508, R.raw.gn509, R.raw.gn510, R.raw.gn511, R.raw.gn514, R.raw.gn515, R.raw.gn516, R.raw.gn518, R.raw.gn519, R.raw.gn520 };
	public static final int cat7Res[] = { R.raw.gn701, R.raw.gn702, R.raw.gn703, R.raw.gn704, R.raw.gn705, R.raw.gn706, R.raw.gn707, R.raw.gn708, R.raw.gn709, R.raw.gn710, R.raw.gn711, R.raw.gn712, R.raw.gn713, R.raw.gn715, R.raw.gn716, R.raw.gn718, R.raw.gn721, R.raw.gn722, R.raw.gn723, R.raw.gn725, R.raw.gn727, R.raw.gn728 };
	public static final int cat8Res[] = { R.raw.gn801, R.raw.gn802, R.raw.gn803, R.raw.gn804, R.raw.gn805, R.raw.gn806, R.raw.gn808, R.raw.gn809, R.raw.gn811, R.raw.gn812, R.raw.gn813, R.raw.gn814, R.raw.gn815, R.raw.gn817, R.raw.gn818, R.raw.gn823, R.raw.gn824, R.raw.gn825, R.raw.gn826 };
	
	/**
	 * Starts as a reference to cat1Res, matching category = 1, but the two fields are assigned
	 * separately, so changing category does not switch this array. Because it shares cat1Res's
	 * storage, writing an element through this field changes cat1Res as well.
	 */
	public static int aMonthPicResId[] = cat1Res;
	
	/**
	 * Holds 48 names in non-numeric order: indices 0 to 5 are gngif1 to gngif6, indices 6 to 17
	 * are gngif200 to gngif211, and index 18 onward resumes at gngif7 with further gaps, so
	 * gifName[6] is "gngif200".
	 */
	public static final String gifName[] = { 
		"gngif1", "gngif2", "gngif3", "gngif4", "gngif5", "gngif6"
		, "gngif200", "gngif201", "gngif202", "gngif203", "gngif204", "gngif205"
		, "gngif206", "gngif207", "gngif208", "gngif209", "gngif210", "gngif211"
		, "gngif7", "gngif8", "gngif9", "gngif10", "gngif11", "gngif12"
		, "gngif13", "gngif14", "gngif15", "gngif16", "gngif17", "gngif18"
		, "gngif19", "gngif20", "gngif21", "gngif22", "gngif23", "gngif24"
		, "gngif25", "gngif26", "gngif28", "gngif29", "gngif31", "gngif35"
		, "gngif36", "gngif37", "gngif39", "gngif42", "gngif43", "gngif44" 
	};
	
	/**
	 * Parallel to aVideoFileName: both list the same 18 clips in the same order, so index i names
	 * one clip in each, and a new clip needs an entry at the same position in both.
	 */
	public static final int aVideoImageResId[] = { R.raw.goodnight_mermaid, R.raw.goodnight_heart, R.raw.goodnight_light, R.raw.goodnight_moon, R.raw.goodnight_rose, R.raw.goodnight_love, R.raw.goodnight_twinkle, R.raw.goodnight_catdog, R.raw.goodnight_missyoursmile, R.raw.goodnight_seashell, R.raw.goodnight_fatcat, R.raw.goodnight_bear, R.raw.goodnight_snail, R.raw.goodnight_kiss, R.raw.goodnight_napping, R.raw.goodnight_lovecat, R.raw.goodnight_planet, R.raw.goodnight_possibilities, };
	/**
	 * Only the first three clips (mermaid, heart, light) have an entry here, so indices 3 to 17,
	 * which are valid in aVideoImageResId, are out of bounds for this array. Unlike its neighbours
	 * it is not final, so the whole reference can be replaced.
	 */
	public static int mp4RawResource[] = { R.raw.goodnight_mermaid_mp4, R.raw.goodnight_heart_mp4, R.raw.goodnight_light_mp4 };

	public static final String aVideoFileName[] =
		{
						"goodnight_mermaid_mp4.mp4",
						"goodnight_heart_mp4.mp4",
						"goodnight_light_mp4.mp4",
						"goodnight_moon_mp4.mp4",
						"goodnight_rose_mp4.mp4",
						"goodnight_love_mp4.mp4",
						"goodnight_twinkle_mp4.mp4",
						"goodnight_catdog_mp4.mp4",
						"goodnight_missyoursmile_mp4.mp4",
						"goodnight_seashell_mp4.mp4",
						"goodnight_fatcat_mp4.mp4",
						"goodnight_bear_mp4.mp4",
						"goodnight_snail_mp4.mp4",
						"goodnight_kiss_mp4.mp4",
						"goodnight_napping_mp4.mp4",
						"goodnight_lovecat_mp4.mp4",
						"goodnight_planet_mp4.mp4",
						"goodnight_possibilities_mp4.mp4",
		};
	
	/**
	 * The language codes are consecutive from 0 to 2, so they can index a three-entry array
	 * directly.
	 */
	public static final int ENG = 0;
	public static final int CHN = 1;
	public static final int SCH = 2;

	/**
	 * Defaults to ENG (0) until something assigns it.
	 */
	public static int language = ENG;
	public static final String LANGUAGE = "language";
	
	/**
	 * Starts at 0, the first entry of whatever list it indexes, unlike curImageObj and
	 * selImageObj, which start at -1.
	 */
	public static int picSelected = 0;

	public static final String hotItem[] = { "photoframe", "night", "photoword", "birthday" };
	
	/**
	 * Mode codes 0 to 2; the shared mode field further down starts at MODE_CARD.
	 */
	public static final int		MODE_CARD = 0;
	public static final int		MODE_GIF = 1;
	public static final int		MODE_VIDEO = 2;
	
	/**
	 * Holds 69 messages, and mListImage holds one icon per message at the same index, so both
	 * arrays must change together.
	 */
	public static final String mListString[] = {
		"I couldn't sleep until I told you how much I missed you. Goodnight, my love.",
		"As the moon sings lullaby and the stars kiss your eyes, I wish you sweet dreams, My Love.",
		"May angels protect you and the night breeze keep you cool. Let the blankets warm you if it gets cold and let your head rest in the sweet serenity of this beautiful night.",
		"Good night, good night! Parting is such sweet sorrow, that I shall say good night till it be morrow.",
		"I wish that God would hold you tight. I hope that angels would keep you in sight. Now just to make sure you feel all right, I’m gonna blow you a sweet goodnight.",
		"Everyday I love you more thant I did the day before. I can't wait for tomorrow to love you more again.",
		"I started counting one star in the sky for each reason I love you...Then I ran out of stars and I realized the reasons are infinite.",
		"Goodnight, my prince, my love, my everything. Sleep well and dream of your princess.",
		"The thoughts of how much I love you are keeping me awake longer and longer each night.",
		"Many nights, like tonight, words would fail me to express how I feel for you… In such nights, I just give up and say, you are Sweet…. Goodnight!",
		"No matter how tight my schedules are, and how busy I ever become, I won’t fail to give you all the attention you so need. Good night my heartbeat.",
		"My day has been hectic, it’s been non stop and I never got to see you. It was hard but  the thought of falling asleep without saying goodnight to you was unbearable. Goodnight, sleep tight, I can’t wait until the next time I see you.",
		"You’re in my heart tonight, tomorrow and forever. Sweet dreams, dear!" ,
		"I wish this night would not end and we could be together for much longer. Love U." ,
		"I don’t dream about you, because I can never fall asleep thinking about you." ,
		"I didn’t want to kiss you goodbye, I wanted to kiss you goodnight." ,
		"I know that you are the one, because when we are apart I feel incomplete. I never want to be without you. Goodnight." ,
		"One day I want to fall asleep beside you and wake up with you." ,
		"If I wish hard enough, maybe my dream will come true and I’ll wake up next to you." ,
		"Do you think about me before you go to sleep?" ,
		"Sweet dreams, I hope I’m in them. You’re already in mine." ,
		"I want to be the girl you can’t go to sleep without thinking about and you can’t go a day without loving." ,
		"I know it’s not true, but my heart still believes that the moon shines for just me and you. Good night." ,
		"I’ll always be there… Be here and there for you through to the end. I will be close to you ever. Goodnight my love.",
		"No matter how large my heart would ever become, it will be to love only you… Wishing you sweet dreams my heart, my love.",
		"Here are my Special wishes for you tonight, A Night Full of Love, A Peaceful Sleep, A Beautiful Dream, and prayer that will come true! Good Night.",
		"Thinking about you is the tipping point where my nightmares end and sweet dreams begin. I love you.",
		"Remembering those days which were so right., reminance & nostalgic come insight. Dreams of you I shall dream tonight. My love a very Good Night.",
		"Its time to say good night real world, hello dream world.", 
		"Every single night I only think about you, I see the sky before to sleep and ask the moon to take care of your sweet dreams.",  
		"One of my dreams is to be with you forever. Make it real and I will make you the happiest woman in the world. Sweet dreams, my love.",  
		"One day, we will never have to say goodbye, only good night.", 
		"Touch your heart. Close your eyes. Make a wish. Say goodnight! Sky so wide. Stars so bright. Off the lights. Sleep so tight.",
		"Stars light Stars bright, you are the only star I see tonight. Sweet Dream.", 
		"Life always offers you a second chance. It's called tomorrow. Have a good sleep!",
		"Internet is over and Sleep Well.",
		"Never leave that till tomorrow which you can do today. I say - Good Night to you now and go to sleep by myself first",
		"Think in the morining. Act in the noon. Eat in the evening. Sleep in the night. Good Night!",
		"A night hug warms the heart. A night kiss brightens the day, and a good morning to start your day! Sweet dream now, darling.",
		"Cute message for my realy cute friend, on the sweet night, simple saying - Good Night Swt Heart!",
		"Take one spoon full of sugar and put it in your eyes now you will have sweet dreams. If you want spicy dreams try chili power... Good Night.",
		"On this cold cold night, in my small small room. I look at the bright bright stars in the dark dark sky and dream of your sweet sweet smile. Good Night.",
		"The night may be dark, the moon may not come and the stars may hide. But don't worry, I am here to brighter up your night - Good Night.",
		"Don't keep your dreams in your eyes; it may fall down as tears, but keep it in your heart so that every heartbeat reminds you about it. Good Night.",
		"Reach for the moon. If you fall short at least you'll be among the stars.",
		"Only cute graphics to send...with a caring heart saying...gudnyte take care.",
		"When nights are long & friends are few, I sit by my window & think of U. A silent whisper a silent tea. With all my heart I wish you were here. Good Night & Sweet Dreams!",
		"This message has the following attachments - the sweetest kiss and coziest hug, the cutest cuddle and warmest snuggle. Good Night!",
		"If some day, you feel like crying, call me. I dont promise that I'll make you laugh but I can cry with you! Good Night.",
		"Whenever you have a dream inside your heart, never let it go. Because dreams are tiny seeds from which beautiful tomorrow grows. Have a wonderful dream tonight.",
		"Night is a lovely gift by God to use to review our daily performances. Let’s cherish our good deeds and learn from our bad experiences.",
		"Have nice dreams, my love. Feel my great love through your heart. See you tomorrow, sweetheart.",
		"Night is to see the dreams and days is to make them true, so go to sleep now and see the dreams. Sweet dream!",
		"You are the last thing I think of before I fall asleep and the first thing I think of when I wake up.",
		"Touch your heart, close your eyes, make a wish, say good night!",
		"Dream a dream tonight as you sleep. Smile a smile tomorrow that you may keep. May all of your dreams and wishes come true. Because I couldn't find a better company like you!",
		"It's time again to say Good Night to all friends and family. May Gods angels watch over you tonight and may you be Blessed as we celebrate a new day and life tomorrow.",
		"Don't lose hope. You never know what tomorrow will bring GOOD NIGHT..!! Sweet Dreams.",
		"As the night gets dark, let your worries fade. Sleep peacefully knowing you've done all you can do for today. Good Night & Sweet Dreaming.",
		"Don't lose hope. You never know what tomorrow will bring... Good Night!",
		"Sending you love filled wish... To take you in the dream world... And get you moon hugs...In this cozy night!",
		"Black Sky With Solo Moon. With Millions Of Stars. Brings you a Silent Hours To Take A Nice Rest. Enjoy Whole Night With Sweet Dreams.",
		"A shining Angel stands beside your silky bed, calling your nice Name so softly, throwing flowers on you and saying Good Night & Sweet Dreams.",
		"No matter the sky is black or blue. No matter there is stars or moon. As long as your heart is true, Sweet Dreams will always be with you... Good Night.",
		"A day is going to end again. It is nice to have a friend like you. Making my everyday seems so great. Thank you my good friend lastly. Good Night & Sweet Dreams...",
		"Good Night - Rest Deeply! Sleep Peacefully! Dream Sweetly!",
		"If you want something you never had, you have to do something you've never done. Let your dream tell you what you want...",
		"The sun said us goodbye, Stars are now twinkling in the sky, Moon is shining so bright and I am wishing you Good Night.",
		"Dreams are the best part of life. If you miss sleep, you miss the best part of life. So go to bed and catch sweet dreams."
	};
	
	/**
	 * Same length as mListString: indices 0 to 27 use ic_love, 28 to 48 use ic_happy and 49 to 68
	 * use ic_gift, so mListImage[30] is ic_happy, paired with the message at mListString[30].
	 */
	public static final int mListImage[] = {
		R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love,
		R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love,
		R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love,
		R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love,
		R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love, R.drawable.ic_love,
		R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy,
    	R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy,
    	R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy,
    	R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_happy, R.drawable.ic_gift,
    	R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift,
        R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift,
        R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift, R.drawable.ic_gift,
        R.drawable.ic_gift
	};
	
	
	public static Vector<ImageObj> vImageObj = new Vector<ImageObj>();
	/**
	 * Both indices start at -1 (EMPTY), so before any assignment they refer to no element of
	 * vImageObj. They are plain ints, so removing an element from vImageObj does not adjust them;
	 * whoever removes elements has to update them too.
	 */
	public static int curImageObj = -1;
	public static int selImageObj = -1;

	/**
	 * The bitmaps start null and their size fields start at 0. The sizes are separate ints that
	 * keep whatever was last assigned and are not derived from the bitmaps, so a bitmap and its
	 * size must be set together.
	 */
	public static Bitmap bmBackgroundOrg = null;
	public static Bitmap bmBackground = null;
	public static int bmBackgroundWidth = 0;
	public static int bmBackgroundHeight = 0;
    public static Bitmap bmFrame = null;
    public static int bmFrameWidth = 0;
    public static int bmFrameHeight = 0;    
    public static int canvasWidth = 0;
    public static int canvasHeight = 0;
    
    /**
     * Not final, unlike IMAGE_SEND_SIZE_MAX (480), so these bounds of 1280 and 100 can be changed
     * at run time, and every reader then sees the new value.
     */
    public static int imageSizeMax = 1280;
    public static int imageSizeMin = 100;
    
    //text setting
    public static TextObj gTextObj = new TextObj();
    /**
     * Starts at 0 until something assigns a size.
     */
    public static int fontsize = 0;
    /**
     * gifResource and smileyResource have three entries each, so valid indices are 0 to 2.
     */
    public static final int gifResource[] = { R.raw.gif1, R.raw.gif2, R.raw.gif3 };
    public static final int smileyResource[] = { R.raw.smiley1, R.raw.smiley2, R.raw.smiley3 };
    /**
     * Index 0 is removebubble, 1 to 10 are ctalk1 to ctalk10, and 11 to 18 are blanksay1 to
     * blanksay7 followed by blanksay9, so speechImageResource[18] is blanksay9 and there is no
     * blanksay8.
     */
    public static final int speechImageResource[] = {
    	R.drawable.removebubble,
    	
    	R.drawable.ctalk1,
    	R.drawable.ctalk2,
    	R.drawable.ctalk3,
    	R.drawable.ctalk4,
    	R.drawable.ctalk5,
    	R.drawable.ctalk6,
    	R.drawable.ctalk7,
    	R.drawable.ctalk8,
    	R.drawable.ctalk9,
    	R.drawable.ctalk10,
    	
    	R.drawable.blanksay1,
    	R.drawable.blanksay2,
    	R.drawable.blanksay3,
    	R.drawable.blanksay4,
    	R.drawable.blanksay5,
    	R.drawable.blanksay6,
    	R.drawable.blanksay7,
    	R.drawable.blanksay9,
    };
    /**
     * Parallel to fonts: both have 15 entries, index 0 is the regular face and index i from 1 to
     * 14 is font i, so fontSelection[3] pairs with fonts[3], "fonts/font3.ttf".
     */
    public static final int fontSelection[] = {
    	R.drawable.regular,
    	R.drawable.font1,
    	R.drawable.font2,
    	R.drawable.font3,
    	R.drawable.font4,
    	R.drawable.font5,
    	R.drawable.font6,
    	R.drawable.font7,
    	R.drawable.font8,
    	R.drawable.font9,
    	R.drawable.font10,
    	R.drawable.font11,
    	R.drawable.font12,
    	R.drawable.font13,
    	R.drawable.font14,
    };
    
    /**
     * The paths are relative, with no leading slash, unlike IMAGE_PATH.
     */
    public static final String fonts[] = {
    	"fonts/regular.ttf", "fonts/font1.ttf", "fonts/font2.ttf", "fonts/font3.ttf", "fonts/font4.ttf", "fonts/font5.ttf", "fonts/font6.ttf", "fonts/font7.ttf",
    	"fonts/font8.ttf", "fonts/font9.ttf", "fonts/font10.ttf", "fonts/font11.ttf", "fonts/font12.ttf", "fonts/font13.ttf", "fonts/font14.ttf"
    };
    
    public static int mode = MODE_CARD;
    
    /**
     * Both tracking strings start empty rather than null, so they can be concatenated or compared
     * before anything assigns them.
     */
    public static String tracking = "";
    public static String trackingCommon = "";

    /**
     * Starts as an empty string, not null, so a caller that needs to know whether it was set has
     * to check for emptiness.
     */
    public static String UID = "";
}
