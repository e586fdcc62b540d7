/*
 * Stand-in for a minified library type (c2.j_2) that the first commit's app.model.contract.IdSource
 * hands back; no code calls a member of it.
 */
package c2;

public class j_2 {
}
