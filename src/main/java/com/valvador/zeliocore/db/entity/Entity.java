/*
 * Empty marker interface; DAO's type parameter must implement it.
 */
package com.valvador.zeliocore.db.entity;

public interface Entity {

}
