package nnp;

enum Roles {
	/**
	 * TANK reuses "dps" for metric; only label distinguishes it from DPS.
	 */
	DPS("dps", "DPS"), HPS("hps", "Healers"), TANK("dps", "Tanks");
	
	public String metric, label;
	
	Roles(String metric, String label) {
		this.metric = metric;
		this.label = label;
	}
	
	protected static final Roles[] ROLES = {DPS, HPS, TANK};
}
