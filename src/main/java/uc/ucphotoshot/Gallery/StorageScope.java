/*
 * Four storage scopes: none, internal, external and all.
 */
package uc.ucphotoshot.Gallery;

public enum StorageScope 
{
	NONE, INTERNAL, EXTERNAL, ALL;
}
