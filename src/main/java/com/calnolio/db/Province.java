package com.calnolio.db;

import java.io.Serializable;

/**
 * 
 * <h1>省份实体</h1>
 * 
 */
public class Province extends BaseAddress implements Serializable{

}
