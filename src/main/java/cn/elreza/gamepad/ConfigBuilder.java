/*
 * Collects gamepad options through chainable methods that each return the same builder: an app key
 * string and a virtual-gamepad flag that stays false until configVirtualGamePadExtand sets it.
 */
package cn.elreza.gamepad;

public class ConfigBuilder {
		
	public boolean isFilterSeleect() {
		return isFilterSeleect;
	}

	public void setFilterSeleect(boolean isFilterSeleect) {
		this.isFilterSeleect = isFilterSeleect;
	}

	private boolean isFilterSeleect=false;	
	private boolean isSurroptVGP;


	public boolean isSurroptVGP() {
		return isSurroptVGP;
	}

	/**
	 * Static, so it is shared by every instance; KeyMappingConverter reads it directly to decide
	 * whether to log key conversions.
	 */
	public static boolean debug = false;
	
	public ConfigBuilder(){
		
	}
	
	public boolean isDEBUG(){
		return debug;
	}
	
	public ConfigBuilder configLog(boolean islog){
		return this;
	}
	
	public ConfigBuilder configVirtualGamePadExtand(){
		isSurroptVGP=true;
		return this;
	}
	
	public  ConfigBuilder configKOAppKey(String keyKOAppKey) {
		setKeyKOAppKey(keyKOAppKey);
		return this;
	}

	/**
	 * @param keyKOAppKey the keyKOAppKey to set
	 */
	private void setKeyKOAppKey(String keyKOAppKey) {
		this.keyKOAppKey = keyKOAppKey;
	}

	private  String keyKOAppKey;
	
	public  String getKeyKOAppKey(){
		return this.keyKOAppKey;
	}
}
