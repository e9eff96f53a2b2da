package com.game;

/**
 * A role's cooking range and learned skills as its stat code last computed them, kept in
 * Game.baseStatsA, baseStatsB and baseSkills at the role's index; leaving a menu page puts them
 * back.
 */
public final class Stats {
  private final Role role;

  Stats(Role role) {
    this.role = role;
  }

  final void keep() {
    for (int i = 0; Game.roles != null && i < Game.roles.length; i++) {
      if (Game.roles[i] == role) {
        Game.baseStatsA[i] = role.minAttack;
        Game.baseStatsB[i] = role.maxAttack;
        Game.baseSkills[i] = new byte[role.skillIds.length];
        System.arraycopy(role.skillIds, 0, Game.baseSkills[i], 0, role.skillIds.length);
      }
    }
  }

  public final void restore(int minAttack, int maxAttack) {
    role.minAttack = minAttack;
    role.maxAttack = maxAttack;
  }

  public final void restoreSkills(byte[] skills) {
    System.arraycopy(skills, 0, role.skillIds, 0, skills.length);
  }
}
