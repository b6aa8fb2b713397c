/*
 * Maps each raid difficulty, raid zone and boss name to the integer id that Run places in request
 * paths and LuaWriter prints as the boss key; the two arrays list each raid's bosses in the order
 * they are processed.
 */
package nnp;

enum Constants {
	/** Raid Difficulties */
	Mythic(5), Heroic(4), Normal(3), LFR(1),
	
	/* Raids */
	Uldir(19),
	Antorus(17),
	ToS(13),
	
	/* Antorus */
	Garothi(2076),
	Felhounds(2074),
	HighCommand(2070),
	Eonar(2075),
	Hasabel(2064),
	Imonar(2082),
	Kingaroth(2088),
	Varimathras(2069),
	Coven(2073),
	Aggramar(2063),
	Argus(2092),
	
	/* Uldir */
	Taloc(2144),
	Mother(2141),
	FetidDevourer(2128),
	Zekvoz(2136),
	Vectis(2134),
	Zul(2145),
	Mythrax(2135),
	Ghuun(2122);
	
	public final int num;
	
	Constants(int num) {
		this.num = num;
	}
	
	protected static final Constants[] ULDIR_BOSSES = {
			Taloc,
			Mother,
			FetidDevourer,
			Zekvoz,
			Vectis,
			Zul,
			Mythrax,
			Ghuun
	};
	
	protected static final Constants[] ANTORUS_BOSSES = {
			Garothi, 
			Felhounds, 
			HighCommand,
			Eonar,
			Hasabel,
			Imonar,
			Kingaroth,
			Varimathras,
			Coven,
			Aggramar,
			Argus
	};
}
