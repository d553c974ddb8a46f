/*
 * Holds a list of MappingBean entries, starting empty. The setter replaces the list reference
 * itself.
 */
package cn.elreza.gamepad.bean;

import java.util.ArrayList;

public class MappingBeanList {

	ArrayList<MappingBean> mappingBeanList;

	public MappingBeanList() {
		this.mappingBeanList = new ArrayList<MappingBean>();
	}

	public void setMappingBeanList(ArrayList<MappingBean> mappingBeanList) {
		this.mappingBeanList = mappingBeanList;
	}

	public ArrayList<MappingBean> getMappingBeanList() {
		return mappingBeanList;
	}

}
