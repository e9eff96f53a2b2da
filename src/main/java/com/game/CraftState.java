package com.game;

/**
 * The eight alchemy recipes: recipe i takes countA[i] of material materialA[i] and countB[i] of
 * materialB[i] from the materials row and makes item 9 + i.
 */
public final class CraftState {
  public byte[] materialA = { 1, 1, 2, 2, 3, 3, 4, 4 };
  public byte[] countA = { 1, 2, 1, 2, 1, 2, 1, 2 };
  public byte[] materialB = { 2, 3, 3, 4, 4, 1, 1, 2 };
  public byte[] countB = { 1, 1, 1, 1, 1, 1, 1, 1 };
}
