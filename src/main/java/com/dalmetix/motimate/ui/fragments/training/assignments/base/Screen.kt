package com.dalmetix.motimate.ui.fragments.training.assignments.base

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Screens form a chain: next() always yields a screen and may receive an error, while previous()
 * may yield none.
 */
interface Screen {
    /**
     * Zmienna wskazująca, czy ekran jest w stanie błędu
     * */
    fun isError(): Boolean

    /**
     * Funkcja zwracająca przodków danego ekranu
     * */
    fun screenAncestors(): List<AssignmentsGroups.Group>?

    /**
     * Funkcja zwracająca poprzedni ekran
     * */
    fun previous(): Screen?

    /**
     * Funkcja zwracająca następny ekran. Parametr to potencjalny Throwable
     * */
    fun next(throwable: Throwable? = null): Screen
}
