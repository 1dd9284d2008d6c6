package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.obvabex.common.env.BasicProp;

/**
 * MccUtil 根据mcc lookup country code的工具类
 *
 */
public class MccUtil {
	/**
	 * Maps the three-digit mobile country code to a lowercase two-letter country code; several
	 * codes share a country, and the United Kingdom is stored as "uk" rather than "gb".
	 */
	private static final HashMap<String, String> MCC_COUNTRY_MAP = new HashMap<String, String>();
	/**
	 * One-entry cache of the last looked-up code and its result; both are empty until the first
	 * lookup and after reset().
	 */
	private static String sLastMcc = "", sLastCountry = "";
	static {
		MCC_COUNTRY_MAP.put("202", "gr"); // Greece
		MCC_COUNTRY_MAP.put("204", "nl"); // Netherlands (Kingdom of the)
		MCC_COUNTRY_MAP.put("206", "be"); // Belgium
		MCC_COUNTRY_MAP.put("208", "fr"); // France
		MCC_COUNTRY_MAP.put("212", "mc"); // Monaco
		MCC_COUNTRY_MAP.put("213", "ad"); // Andorra (Principality of)
		MCC_COUNTRY_MAP.put("214", "es"); // Spain
		MCC_COUNTRY_MAP.put("216", "hu"); // Hungary (Republic of)
		MCC_COUNTRY_MAP.put("218", "ba"); // Bosnia and Herzegovina
		MCC_COUNTRY_MAP.put("219", "hr"); // Croatia (Republic of)
		MCC_COUNTRY_MAP.put("220", "rs"); // Serbia and Montenegro
		MCC_COUNTRY_MAP.put("222", "it"); // Italy
		MCC_COUNTRY_MAP.put("225", "va"); // Vatican City State
		MCC_COUNTRY_MAP.put("226", "ro"); // Romania
		MCC_COUNTRY_MAP.put("228", "ch"); // Switzerland (Confederation of)
		MCC_COUNTRY_MAP.put("230", "cz"); // Czech Republic
		MCC_COUNTRY_MAP.put("231", "sk"); // Slovak Republic
		MCC_COUNTRY_MAP.put("232", "at"); // Austria
		MCC_COUNTRY_MAP.put("234", "uk"); // United Kingdom of Great Britain and Northern Ireland
		MCC_COUNTRY_MAP.put("235", "uk"); // United Kingdom of Great Britain and Northern Ireland
		MCC_COUNTRY_MAP.put("238", "dk"); // Denmark
		MCC_COUNTRY_MAP.put("240", "se"); // Sweden
		MCC_COUNTRY_MAP.put("242", "no"); // Norway
		MCC_COUNTRY_MAP.put("244", "fi"); // Finland
		MCC_COUNTRY_MAP.put("246", "lt"); // Lithuania (Republic of)
		MCC_COUNTRY_MAP.put("247", "lv"); // Latvia (Republic of)
		MCC_COUNTRY_MAP.put("248", "ee"); // Estonia (Republic of)
		MCC_COUNTRY_MAP.put("250", "ru"); // Russian Federation
		MCC_COUNTRY_MAP.put("255", "ua"); // Ukraine
		MCC_COUNTRY_MAP.put("257", "by"); // Belarus (Republic of)
		MCC_COUNTRY_MAP.put("259", "md"); // Moldova (Republic of)
		MCC_COUNTRY_MAP.put("260", "pl"); // Poland (Republic of)
		MCC_COUNTRY_MAP.put("262", "de"); // Germany (Federal Republic of)
		MCC_COUNTRY_MAP.put("266", "gi"); // Gibraltar
		MCC_COUNTRY_MAP.put("268", "pt"); // Portugal
		MCC_COUNTRY_MAP.put("270", "lu"); // Luxembourg
		MCC_COUNTRY_MAP.put("272", "ie"); // Ireland
		MCC_COUNTRY_MAP.put("274", "is"); // Iceland
		MCC_COUNTRY_MAP.put("276", "al"); // Albania (Republic of)
		MCC_COUNTRY_MAP.put("278", "mt"); // Malta
		MCC_COUNTRY_MAP.put("280", "cy"); // Cyprus (Republic of)
		MCC_COUNTRY_MAP.put("282", "ge"); // Georgia
		MCC_COUNTRY_MAP.put("283", "am"); // Armenia (Republic of)
		MCC_COUNTRY_MAP.put("284", "bg"); // Bulgaria (Republic of)
		MCC_COUNTRY_MAP.put("286", "tr"); // Turkey
		MCC_COUNTRY_MAP.put("288", "fo"); // Faroe Islands
		MCC_COUNTRY_MAP.put("289", "ge"); // Georgia
		MCC_COUNTRY_MAP.put("290", "gl"); // Greenland (Denmark)
		MCC_COUNTRY_MAP.put("292", "sm"); // San Marino (Republic of)
		MCC_COUNTRY_MAP.put("293", "si"); // Slovenia (Republic of)
		MCC_COUNTRY_MAP.put("294", "mk"); // The Former Yugoslav Republic of Macedonia
		MCC_COUNTRY_MAP.put("295", "li"); // Liechtenstein (Principality of)
		MCC_COUNTRY_MAP.put("297", "me"); // Montenegro (Republic of)
		MCC_COUNTRY_MAP.put("302", "ca"); // Canada
		MCC_COUNTRY_MAP.put("308", "pm"); // Saint Pierre and Miquelon (Collectivit? territoriale de la R?publique fran?aise)
		MCC_COUNTRY_MAP.put("310", "us"); // United States of America
		MCC_COUNTRY_MAP.put("311", "us"); // United States of America
		MCC_COUNTRY_MAP.put("312", "us"); // United States of America
		MCC_COUNTRY_MAP.put("313", "us"); // United States of America
		MCC_COUNTRY_MAP.put("314", "us"); // United States of America
		MCC_COUNTRY_MAP.put("315", "us"); // United States of America
		MCC_COUNTRY_MAP.put("316", "us"); // United States of America
		MCC_COUNTRY_MAP.put("330", "pr"); // Puerto Rico
		MCC_COUNTRY_MAP.put("332", "vi"); // United States Virgin Islands
		MCC_COUNTRY_MAP.put("334", "mx"); // Mexico
		MCC_COUNTRY_MAP.put("338", "jm"); // Jamaica
		MCC_COUNTRY_MAP.put("340", "mq"); // Guadeloupe (French Department of)
		MCC_COUNTRY_MAP.put("342", "bb"); // Barbados
		MCC_COUNTRY_MAP.put("344", "ag"); // Antigua and Barbuda
		MCC_COUNTRY_MAP.put("346", "ky"); // Cayman Islands
		MCC_COUNTRY_MAP.put("348", "vg"); // British Virgin Islands
		MCC_COUNTRY_MAP.put("350", "bm"); // Bermuda
		MCC_COUNTRY_MAP.put("352", "gd"); // Grenada
		MCC_COUNTRY_MAP.put("354", "uk"); // United Kingdom of Great Britain and Northern Ireland
		MCC_COUNTRY_MAP.put("356", "kn"); // Saint Kitts and Nevis
		MCC_COUNTRY_MAP.put("358", "lc"); // Saint Lucia
		MCC_COUNTRY_MAP.put("360", "vc"); // Saint Vincent and the Grenadines
		MCC_COUNTRY_MAP.put("362", "an"); // Netherlands Antilles
		MCC_COUNTRY_MAP.put("363", "aw"); // Aruba
		MCC_COUNTRY_MAP.put("364", "bs"); // Bahamas (Commonwealth of the)
		MCC_COUNTRY_MAP.put("365", "ai"); // Anguilla
		MCC_COUNTRY_MAP.put("366", "dm"); // Dominica (Commonwealth of)
		MCC_COUNTRY_MAP.put("368", "cu"); // Cuba
		MCC_COUNTRY_MAP.put("370", "do"); // Dominican Republic
		MCC_COUNTRY_MAP.put("372", "ht"); // Haiti (Republic of)
		MCC_COUNTRY_MAP.put("374", "tt"); // Trinidad and Tobago
		MCC_COUNTRY_MAP.put("376", "tc"); // Turks and Caicos Islands
		MCC_COUNTRY_MAP.put("400", "az"); // Azerbaijani Republic
		MCC_COUNTRY_MAP.put("401", "kz"); // Kazakhstan (Republic of)
		MCC_COUNTRY_MAP.put("402", "bt"); // Bhutan (Kingdom of)
		MCC_COUNTRY_MAP.put("404", "in"); // India (Republic of)
		MCC_COUNTRY_MAP.put("405", "in"); // India (Republic of)
		MCC_COUNTRY_MAP.put("410", "pk"); // Pakistan (Islamic Republic of)
		MCC_COUNTRY_MAP.put("412", "af"); // Afghanistan
		MCC_COUNTRY_MAP.put("413", "lk"); // Sri Lanka (Democratic Socialist Republic of)
		MCC_COUNTRY_MAP.put("414", "mm"); // Myanmar (Union of)
		MCC_COUNTRY_MAP.put("415", "lb"); // Lebanon
		MCC_COUNTRY_MAP.put("416", "jo"); // Jordan (Hashemite Kingdom of)
		MCC_COUNTRY_MAP.put("417", "sy"); // Syrian Arab Republic
		MCC_COUNTRY_MAP.put("418", "iq"); // Iraq (Republic of)
		MCC_COUNTRY_MAP.put("419", "kw"); // Kuwait (State of)
		MCC_COUNTRY_MAP.put("420", "sa"); // Saudi Arabia (Kingdom of)
		MCC_COUNTRY_MAP.put("421", "ye"); // Yemen (Republic of)
		MCC_COUNTRY_MAP.put("422", "om"); // Oman (Sultanate of)
		MCC_COUNTRY_MAP.put("424", "ae"); // United Arab Emirates
		MCC_COUNTRY_MAP.put("425", "il"); // Israel (State of)
		MCC_COUNTRY_MAP.put("426", "bh"); // Bahrain (Kingdom of)
		MCC_COUNTRY_MAP.put("427", "qa"); // Qatar (State of)
		MCC_COUNTRY_MAP.put("428", "mn"); // Mongolia
		MCC_COUNTRY_MAP.put("429", "np"); // Nepal
		MCC_COUNTRY_MAP.put("430", "ae"); // United Arab Emirates
		MCC_COUNTRY_MAP.put("431", "ae"); // United Arab Emirates
		MCC_COUNTRY_MAP.put("432", "ir"); // Iran (Islamic Republic of)
		MCC_COUNTRY_MAP.put("434", "uz"); // Uzbekistan (Republic of)
		MCC_COUNTRY_MAP.put("436", "tj"); // Tajikistan (Republic of)
		MCC_COUNTRY_MAP.put("437", "kg"); // Kyrgyz Republic
		MCC_COUNTRY_MAP.put("438", "tm"); // Turkmenistan
		MCC_COUNTRY_MAP.put("440", "jp"); // Japan
		MCC_COUNTRY_MAP.put("441", "jp"); // Japan
		MCC_COUNTRY_MAP.put("450", "kr"); // Korea (Republic of)
		MCC_COUNTRY_MAP.put("452", "vn"); // Viet Nam (Socialist Republic of)
		MCC_COUNTRY_MAP.put("454", "hk"); // Hong Kong, China
		MCC_COUNTRY_MAP.put("455", "mo"); // Macao, China
		MCC_COUNTRY_MAP.put("456", "kh"); // Cambodia (Kingdom of)
		MCC_COUNTRY_MAP.put("457", "la"); // Lao People's Democratic Republic
		MCC_COUNTRY_MAP.put("460", "cn"); // China (People's Republic of)
		MCC_COUNTRY_MAP.put("466", "tw"); // Taiwan
		MCC_COUNTRY_MAP.put("467", "kp"); // Democratic People's Republic of Korea 
		MCC_COUNTRY_MAP.put("470", "bd"); // Bangladesh (People's Republic of)
		MCC_COUNTRY_MAP.put("472", "mv"); // Maldives (Republic of)
		MCC_COUNTRY_MAP.put("502", "my"); // Malaysia
		MCC_COUNTRY_MAP.put("505", "au"); // Australia
		MCC_COUNTRY_MAP.put("510", "id"); // Indonesia (Republic of)
		MCC_COUNTRY_MAP.put("514", "tl"); // Democratic Republic of Timor-Leste 
		MCC_COUNTRY_MAP.put("515", "ph"); // Philippines (Republic of the)
		MCC_COUNTRY_MAP.put("520", "th"); // Thailand
		MCC_COUNTRY_MAP.put("525", "sg"); // Singapore (Republic of)
		MCC_COUNTRY_MAP.put("528", "bn"); // Brunei Darussalam 
		MCC_COUNTRY_MAP.put("530", "nz"); // New Zealand
		MCC_COUNTRY_MAP.put("536", "nr"); // Nauru (Republic of)
		MCC_COUNTRY_MAP.put("537", "pg"); // Papua New Guinea
		MCC_COUNTRY_MAP.put("539", "to"); // Tonga (Kingdom of)
		MCC_COUNTRY_MAP.put("540", "sb"); // Solomon Islands
		MCC_COUNTRY_MAP.put("541", "vu"); // Vanuatu (Republic of)
		MCC_COUNTRY_MAP.put("542", "fj"); // Fiji (Republic of)
		MCC_COUNTRY_MAP.put("544", "as"); // American Samoa
		MCC_COUNTRY_MAP.put("545", "ki"); // Kiribati (Republic of)
		MCC_COUNTRY_MAP.put("546", "nc"); // New Caledonia
		MCC_COUNTRY_MAP.put("547", "pf"); // French Polynesia 
		MCC_COUNTRY_MAP.put("548", "ck"); // Cook Islands
		MCC_COUNTRY_MAP.put("549", "ws"); // Samoa (Independent State of)
		MCC_COUNTRY_MAP.put("550", "fm"); // Micronesia (Federated States of)
		MCC_COUNTRY_MAP.put("551", "mh"); // Marshall Islands (Republic of the)
		MCC_COUNTRY_MAP.put("552", "pw"); // Palau (Republic of)
		MCC_COUNTRY_MAP.put("553", "tv"); // Tuvalu
		MCC_COUNTRY_MAP.put("555", "nu"); // Niue
		MCC_COUNTRY_MAP.put("602", "eg"); // Egypt (Arab Republic of)
		MCC_COUNTRY_MAP.put("603", "dz"); // Algeria (People's Democratic Republic of)
		MCC_COUNTRY_MAP.put("604", "ma"); // Morocco (Kingdom of)
		MCC_COUNTRY_MAP.put("605", "tn"); // Tunisia
		MCC_COUNTRY_MAP.put("606", "ly"); // Libya (Socialist People`s Libyan Arab Jamahiriya)
		MCC_COUNTRY_MAP.put("607", "gm"); // Gambia (Republic of the)
		MCC_COUNTRY_MAP.put("608", "sn"); // Senegal (Republic of)
		MCC_COUNTRY_MAP.put("609", "mr"); // Mauritania (Islamic Republic of)
		MCC_COUNTRY_MAP.put("610", "ml"); // Mali (Republic of)
		MCC_COUNTRY_MAP.put("611", "gn"); // Guinea (Republic of)
		MCC_COUNTRY_MAP.put("612", "ci"); // Côte d?Ivoire (Republic of)
		MCC_COUNTRY_MAP.put("613", "bf"); // Burkina Faso
		MCC_COUNTRY_MAP.put("614", "ne"); // Niger (Republic of the)
		MCC_COUNTRY_MAP.put("615", "tg"); // Togolese Republic
		MCC_COUNTRY_MAP.put("616", "bj"); // Benin (Republic of)
		MCC_COUNTRY_MAP.put("617", "mu"); // Mauritius (Republic of)
		MCC_COUNTRY_MAP.put("618", "lr"); // Liberia (Republic of)
		MCC_COUNTRY_MAP.put("619", "sl"); // Sierra Leone
		MCC_COUNTRY_MAP.put("620", "gh"); // Ghana
		MCC_COUNTRY_MAP.put("621", "ng"); // Nigeria (Federal Republic of)
		MCC_COUNTRY_MAP.put("622", "td"); // Chad (Republic of)
		MCC_COUNTRY_MAP.put("623", "cf"); // Central African Republic
		MCC_COUNTRY_MAP.put("624", "cm"); // Cameroon (Republic of)
		MCC_COUNTRY_MAP.put("625", "cv"); // Cape Verde (Republic of)
		MCC_COUNTRY_MAP.put("626", "st"); // Sao Tome and Principe (Democratic Republic of)
		MCC_COUNTRY_MAP.put("627", "gq"); // Equatorial Guinea (Republic of)
		MCC_COUNTRY_MAP.put("628", "ga"); // Gabonese Republic
		MCC_COUNTRY_MAP.put("629", "cg"); // Congo (Republic of the)
		MCC_COUNTRY_MAP.put("630", "cd"); // Democratic Republic of the Congo
		MCC_COUNTRY_MAP.put("631", "ao"); // Angola (Republic of)
		MCC_COUNTRY_MAP.put("632", "gw"); // Guinea-Bissau (Republic of)
		MCC_COUNTRY_MAP.put("633", "sc"); // Seychelles (Republic of)
		MCC_COUNTRY_MAP.put("634", "sd"); // Sudan (Republic of the)
		MCC_COUNTRY_MAP.put("635", "rw"); // Rwanda (Rwandese Republic)
		MCC_COUNTRY_MAP.put("636", "et"); // Ethiopia (Federal Democratic Republic of)
		MCC_COUNTRY_MAP.put("637", "so"); // Somali Democratic Republic
		MCC_COUNTRY_MAP.put("638", "dj"); // Djibouti (Republic of)
		MCC_COUNTRY_MAP.put("639", "ke"); // Kenya (Republic of)
		MCC_COUNTRY_MAP.put("640", "tz"); // Tanzania (United Republic of)
		MCC_COUNTRY_MAP.put("641", "ug"); // Uganda (Republic of)
		MCC_COUNTRY_MAP.put("642", "bi"); // Burundi (Republic of)
		MCC_COUNTRY_MAP.put("643", "mz"); // Mozambique (Republic of)
		MCC_COUNTRY_MAP.put("645", "zm"); // Zambia (Republic of)
		MCC_COUNTRY_MAP.put("646", "mg"); // Madagascar (Republic of)
		MCC_COUNTRY_MAP.put("647", "re"); // Reunion (French Department of)
		MCC_COUNTRY_MAP.put("648", "zw"); // Zimbabwe (Republic of)
		MCC_COUNTRY_MAP.put("649", "na"); // Namibia (Republic of)
		MCC_COUNTRY_MAP.put("650", "mw"); // Malawi
		MCC_COUNTRY_MAP.put("651", "ls"); // Lesotho (Kingdom of)
		MCC_COUNTRY_MAP.put("652", "bw"); // Botswana (Republic of)
		MCC_COUNTRY_MAP.put("653", "sz"); // Swaziland (Kingdom of)
		MCC_COUNTRY_MAP.put("654", "km"); // Comoros (Union of the)
		MCC_COUNTRY_MAP.put("655", "za"); // South Africa (Republic of)
		MCC_COUNTRY_MAP.put("657", "er"); // Eritrea
		MCC_COUNTRY_MAP.put("659", "ss"); // South Sudan (Republic of)
		MCC_COUNTRY_MAP.put("702", "bz"); // Belize
		MCC_COUNTRY_MAP.put("704", "gt"); // Guatemala (Republic of)
		MCC_COUNTRY_MAP.put("706", "sv"); // El Salvador (Republic of)
		MCC_COUNTRY_MAP.put("708", "hn"); // Honduras (Republic of)
		MCC_COUNTRY_MAP.put("710", "ni"); // Nicaragua
		MCC_COUNTRY_MAP.put("712", "cr"); // Costa Rica
		MCC_COUNTRY_MAP.put("714", "pa"); // Panama (Republic of)
		MCC_COUNTRY_MAP.put("716", "pe"); // Peru
		MCC_COUNTRY_MAP.put("722", "ar"); // Argentine Republic
		MCC_COUNTRY_MAP.put("724", "br"); // Brazil (Federative Republic of)
		MCC_COUNTRY_MAP.put("730", "cl"); // Chile
		MCC_COUNTRY_MAP.put("732", "co"); // Colombia (Republic of)
		MCC_COUNTRY_MAP.put("734", "ve"); // Venezuela (Bolivarian Republic of)
		MCC_COUNTRY_MAP.put("736", "bo"); // Bolivia (Republic of)
		MCC_COUNTRY_MAP.put("738", "gy"); // Guyana
		MCC_COUNTRY_MAP.put("740", "ec"); // Ecuador
		MCC_COUNTRY_MAP.put("744", "py"); // Paraguay (Republic of)
		MCC_COUNTRY_MAP.put("746", "sr"); // Suriname (Republic of)
		MCC_COUNTRY_MAP.put("748", "uy"); // Uruguay (Eastern Republic of)
		MCC_COUNTRY_MAP.put("750", "fk"); // Falkland Islands (Malvinas)
	}
	/**
	 * Name of the optional property file whose entries, keyed by mobile country code, replace the
	 * built-in table when the file is present.
	 */
	public static final String PROP_FILE = "op-coun.prop";

	/**
	 * Returns "" for null, empty or shorter than three characters, otherwise the country found for
	 * the first three characters, which can be "" or null when no entry matches.
	 */
	private static final synchronized String lookupCountryCode(final Context context, final String mcc) {
		if (TextUtils.isEmpty(mcc) || mcc.length() < 3) {
			return "";
		} else {
			// Only the first three characters are used, so an operator string such as "46001" is
			// looked up as "460".
			final String new_mcc = mcc.substring(0, 3);
			// A repeat lookup of the same code returns the cached country without reading the
			// table or the property file again; the empty check keeps the initial "" from ever
			// counting as a hit.
			if (!TextUtils.isEmpty(sLastMcc) && sLastMcc.equals(new_mcc)) {
				return sLastCountry;
			}

			// The cache key is stored together with the result after the lookup, so a miss is cached
			// too and the same code keeps returning that miss until reset() is called.
			// a downloaded prop file, if present, overrides the built-in table
			if (FileUtil.getFileVersionCode(context.getFileStreamPath(PROP_FILE).getAbsolutePath(), false) > 0) {
				// A new property object is built on each cache miss, so the file is read again
				// every time the code changes.
				final BasicProp mMccCountryProp = new BasicProp(context, PROP_FILE);
				sLastCountry = mMccCountryProp.get(new_mcc, "");
			} else {
				// HashMap.get gives null for an unknown code, so this path can return null while
				// the file path returns "".
				sLastCountry = MCC_COUNTRY_MAP.get(new_mcc);
			}
			sLastMcc = new_mcc;
		}
		return sLastCountry;
	}

	/**
	 * Looks up the country of the current SIM operator, using whatever override the operator
	 * helper applies.
	 */
	public static final String getMccCountryCode(final Context context) {
		return lookupCountryCode(context, SimcardUtils.getOverrideSimOperator(context));
	}

	/**
	 * Clears the cache so the next lookup reads its source again, for example after the property
	 * file has been replaced.
	 */
	public static final synchronized void reset () {
		sLastMcc = "";
		sLastCountry = "";
	}
}
