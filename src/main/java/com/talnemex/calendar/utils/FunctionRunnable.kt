package com.talnemex.calendar.utils

/**
 * Кастомный адаптер для Runnable.
 * Позволяет создавать runnable из функции просто передав лямбду.
 *
 * @property function Функция, которую необходимо выполнить.
 */
internal class FunctionRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        // The function's result is discarded; only its side effects matter.
        function.invoke()
    }
}
