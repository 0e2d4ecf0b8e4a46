/* clause explanations: shown by the page itself */
