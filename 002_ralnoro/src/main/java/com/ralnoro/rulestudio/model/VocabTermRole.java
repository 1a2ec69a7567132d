/*
 * Three named constants with no fields or methods of their own.
 */
package com.ralnoro.rulestudio.model;

public enum VocabTermRole {
	
	INPUT,
	OUTPUT,
	INTERMEDIATE;
}
