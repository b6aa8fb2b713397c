package nnp;

enum Roles {
	/**
	 * TANK reuses "dps" for first; only last distinguishes it from DPS.
	 */
	DPS("dps", "DPS"), HPS("hps", "Healers"), TANK("dps", "Tanks");
	
	public String first, last;
	
	Roles(String f, String s) {
		first = f;
		last = s;
	}
	
	protected static final Roles[] ROLES = {DPS, HPS, TANK};
}
