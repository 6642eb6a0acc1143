/*
 * Empty serializable base for models, with a fixed serialVersionUID.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

/**
 * 这里主要存一些公共部分
 * 
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

}
