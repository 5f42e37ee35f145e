/*
 * Subclasses Mod without adding members, so it carries exactly Mod's serializable fields.
 */
package com.selralia.data

class AddMod:Mod(){
}
